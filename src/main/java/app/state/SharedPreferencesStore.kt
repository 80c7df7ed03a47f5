/*
 * Stores strings in a private SharedPreferences file named per organisation and upgrades its
 * contents when the store is built. Construction reads the stored version integer and runs at most
 * one migration branch. Each branch that writes also stamps VERSION in the same editor, so the
 * next construction finds the current version and skips migration. All access goes through
 * getPreferences, and writes use apply.
 */
package app.state

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import tuple.None
import tuple.Some
import tuple.toOption

internal class SharedPreferencesStore(
        organisationId: String,
        context: Context,
        moshi: Moshi
) : KeyValueStore {
    private val lazySharedPrefs = lazy {
        context.getSharedPreferences("welredor-$organisationId", Context.MODE_PRIVATE)
    }

    /**
     * Must stay after lazySharedPrefs, because initializers and init blocks run in declaration
     * order and migration reads the file.
     */
    init {
        migrateIfNeeded(moshi)
    }

    private fun migrateIfNeeded(moshi: Moshi) {
        val version = getVersion()

        // Branch order matters because 0 (no version stored) is caught before the ≤24 check. For
        // example, 0 keeps only the user id, 27 copies settings, 12 drops Configuration, and 30 is
        // only re-stamped. A stored version above 46 also keeps just the user id.
        if (version < VERSION) {
            when {
                version == 0 -> migrateUserId()
                version == 27 -> migrateSettings(moshi)
                version <= 24 -> migrateRemoveConfig()
                else -> getPreferences().edit().let(::markVersion).apply()
            }
        } else {
            if (version > VERSION) {
                migrateUserId()
            } else {
                // Nothing to migrate
            }
        }
    }

    /**
     * Rewrites the four keys without surrounding quotes, drops the script key and sets UserId, all
     * in one editor together with the version stamp. When no legacy pair is stored, the existing
     * UserId is copied unquoted instead.
     */
    private fun migrateSettings(moshi: Moshi) {
        val editor = getPreferences().edit()

        listOf(
                RepositoryKey.SessionIdKey,
                RepositoryKey.LastActivityTimestampKey,
                RepositoryKey.Configuration,
                RepositoryKey.DeviceIdKey
        ).forEach { key ->
            copyKey(editor, key.key)
        }

        editor.remove(RepositoryKey.ScriptKey.key)

        val errorReporter = NoOpErrorLogger()

        when (val userId = RepositoryKey.UserIdToMetricChanceKey.create(StoreFactory(this, moshi, errorReporter)).get()
                .toOption().map(PairFirstMapper)) {
            is None -> copyKey(editor, RepositoryKey.UserId.key)
            is Some -> editor.putString(RepositoryKey.UserId.key, userId.value)
        }

        editor.let(::markVersion).apply()
    }

    private fun migrateRemoveConfig() {
        getPreferences().edit()
                .remove(RepositoryKey.Configuration.key)
                .let(::markVersion)
                .apply()
    }

    /**
     * The user id is read before clear, which would otherwise erase it.
     */
    private fun migrateUserId() {
        val userId = get(RepositoryKey.UserId.key)
        clear()
        getPreferences().edit()
                .putString(RepositoryKey.UserId.key, userId)
                .let(::markVersion)
                .apply()
    }

    private fun markVersion(editor: SharedPreferences.Editor): SharedPreferences.Editor =
            editor.putInt(RepositoryKey.VersionKey.key, VERSION)

    private fun getPreferences(): SharedPreferences {
        return lazySharedPrefs.value
    }

    private fun copyKey(editor: SharedPreferences.Editor, key: String) {
        getPreferences().getString(key, null)
                .unquote()
                .let {
                    editor.putString(key, it)
                }
    }

    fun getVersion() = getPreferences().getInt(RepositoryKey.VersionKey.key, 0)

    override fun put(key: String, value: String?) {
        getPreferences().edit().putString(key, value).apply()
    }

    override fun clear() {
        getPreferences().edit().clear().apply()
    }

    override fun get(key: String): String? {
        return getPreferences().getString(key, null)
    }

    companion object {
        // Removes one pair of surrounding double quotes, if present
        private fun String?.unquote(): String? =
                when {
                    null == this -> null
                    // For example, "ab" wrapped in quotes becomes ab, and a lone quote character
                    // becomes the empty string.
                    startsWith('"') && endsWith('"') -> this.substring(1).dropLast(1)
                    else -> this
                }
        private const val VERSION = 46
    }
}
