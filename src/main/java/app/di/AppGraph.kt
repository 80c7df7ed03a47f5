package app.di

import android.app.Application
import app.dependencies.AppDependencies
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.ui.MainActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson

/**
 * The app's object graph, written by hand in place of the generated component: it creates each
 * shared object once, the way the modules provide it (app/di5 and app/di2 AppModule), and injects
 * the application and the screens. It grows as the injected classes come into the build.
 */
class AppGraph(private val application: Application) : AppDependencies {

    private val module = app.di5.AppModule(application.applicationContext)

    override val gson: Gson by lazy { module.provideGson() }

    override val userPreferences: UserPreferences by lazy { module.provideUserPreferences(gson) }

    /** As app/di2/AppModule.provideAppPreferences builds it. */
    val appPreferences: AppPreferences by lazy { AppPreferences(application) }

    /** The fields of GaltetroApplicationMembersInjector that can be filled now. */
    fun inject(target: GaltetroApplication) {
        target.userPreferences = userPreferences
        target.appPreferences = appPreferences
    }

    /** The fields of MainActivityMembersInjector that can be filled now. */
    fun inject(target: MainActivity) {
        target.userPreferences4 = userPreferences
        target.appPreferences3 = appPreferences
    }
}
