/*
 * Writes the push token and the user id into UserPreferences. clearToken overwrites the stored
 * gcmToken, and saveUserId stores the id in tokenId.
 */
package app.session3

import com.galtetro.app.model.AppPreferences
import com.galtetro.core.user.UserPreferences

class SessionManager(private val userPreferences: UserPreferences,
                     private val appPreferences: AppPreferences) {

    fun clearToken(id: Long) {
        userPreferences.gcmToken = ""
    }

    fun saveToken(token: String) {
        userPreferences.gcmToken = token
    }

    fun saveUserId(userId: Long) {
        userPreferences.tokenId = userId
    }

}
