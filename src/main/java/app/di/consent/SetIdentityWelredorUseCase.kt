/*
 * Builds a list of identity aliases for the current user and sends it to the welredor service. It
 * uses the stored user id, a SHA-1 hex of that id, a SHA-256 hex of the email when present, and
 * the advertising id when readable. Before the aliases are sent, it registers a block with
 * queryIdentityReactions that reports IP data for the same identifiers.
 */
package app.di.consent

import android.content.Context
import com.galtetro.app.welredor.data.api.WelredorGetIPService
import com.galtetro.core.user.UserPreferences
import com.welredor.android.Alias
import logging.Logger
import app.di.welredor.WelredorService
import io.didomi.sdk.Didomi

class SetIdentityWelredorUseCase(
    private val welredorService: WelredorService,
    private val userPreferences: UserPreferences,
    private val welredorGetIPService: WelredorGetIPService,
    private val context: Context,
    didomi: Didomi,
) : WelredorParentUseCase<Unit>(didomi) {
    companion object {
        private const val GALTETRO_USER_ID = "galtetro_user_id"
        private const val PUBLISHER_ID = "mds_publisher_id"
        private const val MDS_USER_HEM = "mds_user_hem"
        private const val DEVICE_ADID = "device_adid"
    }

    override suspend fun buildUseCase() = run {
        // A null email becomes empty, which skips the hashed-email alias below.
        val email = userPreferences.email ?: ""
        val galtetro_user_id = "${userPreferences.id}"
        val idList = mutableListOf<Alias>()
        idList += Alias(GALTETRO_USER_ID, galtetro_user_id, 2)
        idList += Alias(PUBLISHER_ID, sha1Hex(galtetro_user_id), 5)
        if (email.isNotEmpty()) {
            idList += Alias(MDS_USER_HEM, sha256Hex(email), 1)
        }
        // Null here means tracking is limited or the id could not be read; the empty fallback
        // skips the alias but is still passed to sendIpData.
        val deviceADID = getAdvertisingId(context) ?: ""

        if (deviceADID.isNotEmpty()) {
            idList += Alias(DEVICE_ADID, deviceADID, 4)
        }
        welredorService.queryIdentityReactions {
            // The pid comes from getWelredorUserId, called when this block runs.
            welredorGetIPService.sendIpData(
                pid = welredorService.getWelredorUserId(),
                deviceAdid = deviceADID,
                email = email,
                userId = galtetro_user_id,
            )
        }
        Logger.log("TestingInitialize Sending IDENTIFY")
        // Identify user
        welredorService.setIdentityAliases(idList)
    }
}
