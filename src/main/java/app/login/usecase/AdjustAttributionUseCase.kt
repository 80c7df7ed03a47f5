/*
 * Sends the Adjust attribution held by ForegroundBackgroundListener to the server and stores
 * whether the server reports it as CPC in the user preferences.
 */
package app.login.usecase

import app.login2.LoginRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.ForegroundBackgroundListener
import com.galtetro.app.data.login.model.AdjustAttributionDto
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import logging.Logger

class AdjustAttributionUseCase(private val loginRepository: LoginRepository,
                               private val userPreferences: UserPreferences) : SingleUseCase<Boolean>() {

    private var attributionDto: AdjustAttributionDto? = null

    /**
     * The attribution is read each time the source is created. When it is null the result is
     * false, no request is sent and setCpc is not called. Otherwise the emitted Boolean is the
     * response's isCpc, after it has been saved.
     */
    override fun createSource(): Single<Boolean> =
            ForegroundBackgroundListener.adjustAttribution.let { data ->
                attributionDto = data

                attributionDto?.let {
                    Logger.log("Adjust attribution before send $it")
                    loginRepository.sendAdjustAttribution(it)
                            .map<Boolean> {
                                Logger.log("Adjust attribution mapping isCPC=$it")
                                return@map it.isCpc
                            }.doOnSuccess { isCpc ->
                                Logger.log("Adjust attribution sent isCPC=$isCpc")
                                userPreferences.run {
                                    setCpc(isCpc)
                                }
                            }
                } ?: Single.just(false)
            }

}
