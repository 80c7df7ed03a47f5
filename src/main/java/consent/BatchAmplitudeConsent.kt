/*
 * Matches the Batch and Amplitude opt-out switches to the consent state held by the Didomi SDK,
 * which is fetched lazily on first use. A vendor counts as allowed only when both the vendor and
 * its purposes are enabled; otherwise it is opted out. Each SDK is changed only when its current
 * state differs, so a repeated call with unchanged consent changes and logs nothing. applyConsent
 * always returns Success.
 */
package consent

import android.content.Context
import com.amplitude.api.AmplitudeClient
import com.batch.android.Batch
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.util.areVendorPurposesEnabled
import com.galtetro.app.util.isVendorEnabled
import either.Either
import io.didomi.sdk.Didomi
import logging.Logger

class BatchAmplitudeConsent(private val context: Context, private val amplitudeClient: AmplitudeClient) {
	private val lazyDidomi = lazy {
		Didomi.getInstance()
	}

	private val didomi: Didomi
		get() = lazyDidomi.value

	fun applyConsent(): Either<Failure, Unit> {
		// Batch
		val isBatchEnabled = didomi.isVendorEnabled("c:batch-72dWhr4N")
		val isBatchPurposesEnabled = didomi.areVendorPurposesEnabled("c:batch-72dWhr4N")
		// Both checks must pass, so consent to the vendor without its purposes still opts Batch
		// out.
		if (isBatchEnabled && isBatchPurposesEnabled) {
			if (Batch.isOptedOut(context)) {
				Batch.optIn(context)
				Logger.log("BATCH opt IN")
			}
		} else {
			if (!Batch.isOptedOut(context)) {
				Batch.optOut(context)
				Logger.log("BATCH opt OUT")
			}
		}

		//Amplitude
		val isAmplitudeEnabled = didomi.isVendorEnabled("c:amplitude")
		val isAmplitudePurposesEnabled = didomi.areVendorPurposesEnabled("c:amplitude")
		if (isAmplitudeEnabled && isAmplitudePurposesEnabled) {
			if (amplitudeClient.isOptedOut()) {
				amplitudeClient.setOptOut(false)
				Logger.log("AMPLITUDE opt IN")
			}
		} else {
			if (!amplitudeClient.isOptedOut()) {
				amplitudeClient.setOptOut(true)
				Logger.log("AMPLITUDE opt OUT")

			}
		}
		return Either.Success(Unit)
	}

}
