/*
 * Wraps LoginRepository.login3 in a Single-based use case whose credentials are set through a
 * chainable setter.
 */
package app.login.usecase

import app.login2.LoginRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.data.login.model.LoginResponse
import io.reactivex.Single
import javax.inject.Inject

/**
 * Requests a login of the user with the credentials provided
 */
class LoginUseCase : SingleUseCase<LoginResponse>() {

    @Inject
    lateinit var loginRepository: LoginRepository

    private var email = ""
    private var password = ""

    /**
     * The fields are read when createSource runs, so setCredentials has to be called first.
     */
    override fun createSource(): Single<LoginResponse> = loginRepository.login3(email, password)

    fun setCredentials(email: String, password: String): LoginUseCase {
        this.email = email
        this.password = password
        return this
    }
}
