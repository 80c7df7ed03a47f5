/*
 * Wraps LoginRepository.register as a Single use case. setCredentials stores the three values and
 * returns the same instance so calls can be chained.
 */
package app.login.usecase

import app.login2.LoginRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.data.login.model.RegistrationResponse
import io.reactivex.Single
import javax.inject.Inject

/**
 * Sends a request to register a new user
 */
class RegisterUseCase : SingleUseCase<RegistrationResponse>() {

    @Inject
    lateinit var loginRepository: LoginRepository

    private var username = ""
    private var email = ""
    private var password = ""

    /**
     * Arguments go to the repository in the order username, email, password, as they stand when
     * the source is created.
     */
    override fun createSource(): Single<RegistrationResponse> =
            loginRepository.register(username, email, password)

    fun setCredentials(username: String, email: String, password: String): RegisterUseCase {
        this.username = username
        this.email = email
        this.password = password

        return this
    }
}
