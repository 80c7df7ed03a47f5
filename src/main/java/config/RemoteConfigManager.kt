/*
 * Wraps FirebaseRemoteConfig. Remote string values are treated as names of the app's own color,
 * drawable or string resources and turned into resource values through the application Context.
 * fetchAndActivate should run first so that the getters read the fetched values. Each getter falls
 * back to something when a name does not match a resource: null, a parsed color or the raw remote
 * string.
 */
package config

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.Logger

class RemoteConfigManager(
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val appContext: Context
) {

    /**
     * This is asynchronous. Activate is started only inside fetch's success listener, so a failed
     * fetch leaves the active values unchanged and is only logged.
     */
    fun fetchAndActivate() {
        firebaseRemoteConfig.fetch()
            .addOnSuccessListener {
                Logger.info("fetch remote config data was successfully fetched")
                firebaseRemoteConfig.activate()
                    .addOnSuccessListener { Logger.info("activate remote config data was successfully activated") }
                    .addOnFailureListener { Logger.error(it, "activate remote config data was wrong activated") }
            }
            .addOnFailureListener { Logger.error(it, "fetch remote config data was wrong fetched") }
    }

    fun getBoolean(key: String): Boolean {
        return firebaseRemoteConfig.getBoolean(key)
    }

    fun getColor(key: String): Int? {
        val colorPath = firebaseRemoteConfig.getString(key)
        return try {
            // getIdentifier returns 0 for an unknown name, and getColor then throws. That sends a
            // value like "#FF0000" on to parseColor. Input that is neither a resource name nor a
            // parseable color gives null.
            ContextCompat.getColor(appContext, appContext.resources.getIdentifier(colorPath, "color", appContext.packageName))
        } catch (ex: Exception) {
            try {
                Color.parseColor(colorPath)
            } catch (ex: Exception) {
                null
            }
        }
    }

    fun getDrawable(key: String): Int? {
        val drawablePath = firebaseRemoteConfig.getString(key)
        return try {
            // Values that look like URLs give null. Any other value gives the identifier, which is
            // 0 when no drawable has that name.
            if (drawablePath.startsWith("http") || drawablePath.startsWith("https")) {
                null
            } else {
                appContext.resources.getIdentifier(drawablePath, "drawable", appContext.packageName)
            }
        } catch (ex: Exception) {
            null
        }
    }

    fun getString(key: String, formatArgs: List<String> = emptyList()): String {
        val idPath = firebaseRemoteConfig.getString(key)
        // If the name matches no string resource, or formatting throws, safeInvoke yields null and
        // the raw remote value is returned instead.
        return safeInvoke {
            when {
                formatArgs.isEmpty() -> appContext.getString(appContext.resources.getIdentifier(idPath, "string", appContext.packageName))
                else -> appContext.getString(appContext.resources.getIdentifier(idPath, "string", appContext.packageName), *formatArgs.toTypedArray())
            }
        } ?: idPath
    }

    /**
     * Catches any Exception from the block and returns null, so callers can fall back with ?:.
     */
    private fun safeInvoke(block: () -> String) = try {
        block.invoke()
    } catch (ex: Exception) {
        null
    }

}
