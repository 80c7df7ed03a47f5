/*
 * Checks an email address on the device, then asks the injected ResultFetcher about it. When the
 * address is well formed, the fetcher's Either result is returned unchanged.
 */
package app.gdpr

import android.text.TextUtils
import android.util.Patterns
import com.galtetro.app.core.exception.Failure
import either.Either
import injection.ResultFetcher

class EmailValidationUseCase (private val cloud: ResultFetcher) {

    /**
     * matches() needs the whole string to fit the pattern, so leading or trailing spaces fail.
     */
    private fun isValidEmail(email: String) =
        !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    suspend fun checkEmail(email: String): Either<Failure, Unit> {
        // Empty or malformed addresses fail with Failure.InvalidEmail without calling cloud.fetch.
        return if(isValidEmail(email)){
            cloud.fetch(email)
        }else{
            Either.Error(Failure.InvalidEmail)
        }
    }
}
