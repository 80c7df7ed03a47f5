package app.di5

import android.content.Context
import com.google.gson.Gson
import com.galtetro.core.user.UserPreferences

/**
 * Provides shared dependencies built from the application context.
 */
class AppModule(private val applicationContext: Context) {

    /**
     * Creates a new [Gson] instance.
     */
    fun provideGson(): Gson {
        // Each call returns a new instance, so callers that need one shared Gson must keep the
        // result themselves.
        return Gson()
    }

    /**
     * Creates the [UserPreferences] backed by the application context.
     *
     * @param gson Gson used for serialization of stored data
     */
    fun provideUserPreferences(gson: Gson): UserPreferences {
        return UserPreferences(applicationContext, gson)
    }
}
