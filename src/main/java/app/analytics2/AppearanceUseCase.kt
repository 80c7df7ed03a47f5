/*
 * Sends the device's font size, its screen size in dp and its light or dark mode as Amplitude user
 * properties, overwriting earlier values. Callers pass these values bundled in UseCaseParams.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class AppearanceUseCase(private val service: ApiService) {

    fun trackAppearance(params: UseCaseParams): Either<Failure, Unit> {
        // When isDark is false, the mode is reported as "White", not "Light".
        val identify = Identify().apply {
            set("font_size", params.fontSize)
            set("screen_width_dp", params.screenWidthDp)
            set("screen_height_dp", params.screenHeightDp)
            set("app_color_mode", if (params.isDark) "Dark" else "White")
        }
        return service.sendIdentify(identify).recover(Unit)
    }

    companion object

    data class UseCaseParams(
        val fontSize: Float, val screenWidthDp: Int, val screenHeightDp: Int, val isDark: Boolean
    )
}
