package app.premium.injection;

import app.obritra.ObriTraPresenter;

import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity;

import jt.a_2;

public final class ObriTraActivityMembersInjector implements a_2<ObriTraActivity> {

	/**
	 * Writes the field directly; the field must stay reachable from this package.
	 */
	public static void injectPresenter(ObriTraActivity instance, ObriTraPresenter presenter) {
		instance.presenter = presenter;
	}
}
