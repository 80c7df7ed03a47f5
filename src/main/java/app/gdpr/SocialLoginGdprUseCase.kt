/*
 * Passes the social login string to Didomi through the enableVendor extension. Callers must call
 * setSocialLogin before run. When enableVendor returns true, the stored Didomi user selection is
 * reset to NOT_SET and the pending GDPR task is loaded. The Boolean result reports whether that
 * branch ran.
 */
package app.gdpr

import app.di.gdpr.GdprPendingTask
import app.di.qualifier.GdprQualifier
import app.presenter2.ScopedUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.didomi.data.model.DidomiUserSelection
import com.galtetro.app.util.enableVendor
import com.galtetro.core.user.UserPreferences
import either.Either
import io.didomi.sdk.Didomi

class SocialLoginGdprUseCase(
    @GdprQualifier private val setGdprCase: GdprPendingTask,
    private val userPreferences: UserPreferences,

    ) : ScopedUseCase<Boolean>() {

    /**
     * Stays uninitialized until setSocialLogin is called, so run throws
     * UninitializedPropertyAccessException if it comes first.
     */
    private lateinit var socialLogin: String

    /**
     * Returns this so the setter can be chained before the use case is run.
     */
    fun setSocialLogin(socialLogin: String): SocialLoginGdprUseCase {
        this.socialLogin = socialLogin
        return this
    }

    override suspend fun run(): Either<Failure, Boolean> {
        val didomi = Didomi.getInstance()
        return if(didomi.enableVendor(socialLogin)) {
            userPreferences.didomiUserSelection = DidomiUserSelection.NOT_SET.value
            setGdprCase.load()
            Either.Success(true)
        } else {
            Either.Success(false)
        }
    }


}
