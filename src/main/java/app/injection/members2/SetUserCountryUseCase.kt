/*
 * Saves the country given through the chainable setUserCountry by calling
 * SettingsUpdater.setCountry when createCompletable runs; a later setUserCountry call replaces the
 * earlier value. If setUserCountry was never called, the Completable fails with
 * IllegalStateException.
 */
package app.injection.members2

import io.reactivex.Completable
import javax.inject.Inject
import app.di.settings.SettingsUpdater
import app.presenter2.UseCase
import com.galtetro.app.model.UserCountry

class SetUserCountryUseCase : UseCase() {

    @Inject
    lateinit var repository: SettingsUpdater
    private var userCountry: UserCountry? = null

    override fun createCompletable() =
        userCountry?.let { repository.setCountry(it) }
                ?: Completable.error(IllegalStateException("UserCountry is null"))

    fun setUserCountry(userCountry: UserCountry) = apply {
        this.userCountry = userCountry
    }

}
