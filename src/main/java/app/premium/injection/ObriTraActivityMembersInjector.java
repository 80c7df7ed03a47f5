/*
 * Single static helper that assigns an ObriTraPresenter directly to the activity's presenter
 * field.
 */
package app.premium.injection;

import app.obritra.ObriTraPresenter;

import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity;


public final class ObriTraActivityMembersInjector {

	public static void injectPresenter(ObriTraActivity instance, ObriTraPresenter presenter) {
		instance.presenter = presenter;
	}
}
