/*
 * Lets the UI clear the fromSearchNavigation flag in UserPreferences by setting it to false.
 */
package app.injection2

import androidx.lifecycle.ViewModel
import com.galtetro.core.user.UserPreferences

class UserPreferencesViewModel(
    private val userPreferences: UserPreferences
) : ViewModel() {

    fun disableUserSetting() {
        userPreferences.fromSearchNavigation = false
    }

}
