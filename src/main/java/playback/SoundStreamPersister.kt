/*
 * Stores the unlocked achievements as one string set in a private preferences file; each save
 * replaces the whole set and is written asynchronously.
 */
package playback

import android.content.Context

/** Keeps the user's achievements on the device. */
class SoundStreamPersister(context: Context) {

    private val prefs = context.getSharedPreferences("achievements", Context.MODE_PRIVATE)

    fun saveAchievements(achievements: Set<String>) {
        prefs.edit().putStringSet(KEY, achievements).apply()
    }

    fun achievements(): Set<String> = prefs.getStringSet(KEY, emptySet()) ?: emptySet()

    private companion object {
        const val KEY = "unlocked"
    }
}
