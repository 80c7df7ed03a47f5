/*
 * Static helpers that assign a player manager and an analytics tracker straight into the fields of
 * a RadioPlayerControls view, one field per call.
 */
package app.radio.injection;

import app.analytics3.AnalyticsTracker;
import app.playback3.PlayerManager;

import com.galtetro.app.ui.radio.widget.RadioPlayerControls;


public final class RadioPlayerControlsMembersInjector {

	public static void injectPlayerManager(RadioPlayerControls instance, PlayerManager playerManager) {
		instance.playerManager = playerManager;
	}

	public static void injectAppAnalytics(RadioPlayerControls instance, AnalyticsTracker appAnalytics) {
		instance.appAnalytics = appAnalytics;
	}
}
