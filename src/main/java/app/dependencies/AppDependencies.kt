/*
 * Exposes shared user preferences and a Gson instance to dependents.
 */
package app.dependencies

import com.google.gson.Gson
import com.galtetro.core.user.UserPreferences

interface AppDependencies {
    val userPreferences: UserPreferences
    val gson: Gson
}
