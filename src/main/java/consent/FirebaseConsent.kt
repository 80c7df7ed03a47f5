/*
 * Reads the vendor ids that have consent from Didomi and derives two statuses: one for analytics
 * and one shared by the three advertising consent types. All four go to Firebase in a single
 * setConsent call. A vendor id missing from the set yields DENIED, so an empty consent set denies
 * every type. applyConsent always returns Success.
 */
package consent

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.util.getVendorIdsByStatus
import either.Either
import io.didomi.sdk.Didomi
import logging.Logger

/***
 * Handles Firebase consent based on user preferences.
 * Configures Google Analytics (ANALYTICS_STORAGE) and
 * Google Ads (AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION) consent using the Didomi SDK.
 */
class FirebaseConsent {

	private val lazyDidomi = lazy {
		Didomi.getInstance()
	}

	private val didomi: Didomi
		get() = lazyDidomi.value

	fun applyConsent(): Either<Failure, Unit> {

		val vendorsWithConsent = didomi.getVendorIdsByStatus(true)

		val isGoogleAnaEnabled = vendorsWithConsent.contains("c:googleana-4TXnJigR")
		val analyticsConsent = if (isGoogleAnaEnabled) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED

		// The single id "google" decides AD_STORAGE, AD_USER_DATA and AD_PERSONALIZATION together,
		// so these three can never differ from each other.
		val isGoogleEnabled = vendorsWithConsent.contains("google")
		val advertisingConsent = if (isGoogleEnabled) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED

		val consentMap = mutableMapOf<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>().apply {
			put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsConsent)
			put(FirebaseAnalytics.ConsentType.AD_STORAGE, advertisingConsent)
			put(FirebaseAnalytics.ConsentType.AD_USER_DATA, advertisingConsent)
			put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, advertisingConsent)
		}
		Logger.log("Send Consent to Firebase $analyticsConsent $advertisingConsent")
		Logger.log("Send Consent to Firebase ${consentMap.keys} ${consentMap.values}")

		// The map is filled in full before this call so that Firebase gets every consent type in
		// one update.
		Firebase.analytics.apply {
			setConsent(consentMap)
		}

		return Either.Success(Unit)
	}
}
