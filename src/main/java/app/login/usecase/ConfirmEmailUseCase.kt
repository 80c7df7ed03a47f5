/*
 * Builds a Completable that confirms an email address through the login repository. It uses the
 * token and email given to setCredentials, which must be called before the completable is created.
 */
package app.login.usecase

import app.login2.LoginRepository
import app.presenter2.UseCase
import io.reactivex.Completable
import javax.inject.Inject

class ConfirmEmailUseCase : UseCase() {

    @Inject
    lateinit var mRepository: LoginRepository

    private var token = ""
    private var email = ""

    override fun createCompletable(): Completable = mRepository.confirmEmail(token, email)

    fun setCredentials(token: String, email: String): ConfirmEmailUseCase {
        this.token = token
        this.email = email
        return this
    }
}
