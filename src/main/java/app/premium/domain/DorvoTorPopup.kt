/*
 * Decides the outcome of the popup's support action by checking, in a fixed order, connectivity,
 * then the anonymous flag, then the default path. Every branch returns an Either, and the two
 * non-network branches record an analytics label before returning.
 */
package app.premium.domain

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.connectivity.ConnectivityChecker
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import either.Either

/**
 * Handles the support action of the fan subscription popup: anonymous users get a pending
 * comment stored and an invalid failure, other users have the support event tracked.
 */
class DorvoTorPopup(
	private val userPreferences: UserPreferences,
	private val appAnalytics: AnalyticsTracker,
	private val appPreferences: AppPreferences,
	private val context: Context
) {

	suspend fun handlePopupAction(
		from: WebViewFragment.Origin,
		customFirebaseEventFactory: CustomFirebaseEventFactory?
	): Either<Failure, Unit> {
		// A new checker is built from the stored context on every call.
		val networkHandler = ConnectivityChecker(context)
		return when {
			// When offline, the Network failure returns before any tracking or preference write
			// happens.
			!networkHandler.isConnected() -> Either.Error(Failure.Network())
			userPreferences.anonymous -> {
				AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.register_from_popup_FS, "")
				// The stored pending comment has a null first value and zero ids. Its type is
				// AUDIO only when the origin is identically AUDIO_INFO, and any other origin gives
				// POST.
				appPreferences.setPendingCommentData(null, 0L, 0L, if (from === WebViewFragment.Origin.AUDIO_INFO) Comment.Type.AUDIO else Comment.Type.POST)
				return Either.Error(Failure.Invalid)
			}
			else -> {
				AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_popup_FS, "")
				// A null factory passes null to trackEvent.
				appAnalytics.trackEvent(customFirebaseEventFactory?.fanSupportFromTordeLia())
				return Either.Success(Unit)
			}
		}
	}
}
