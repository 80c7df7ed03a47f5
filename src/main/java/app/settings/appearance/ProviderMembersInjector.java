/*
 * Sets the mPresenter field of a NotificationSettingsFragment to the given
 * NotificationSettingsPresenter, overwriting any earlier presenter.
 */
package app.settings.appearance;

import app.notifications.settings.NotificationSettingsPresenter;

public final class ProviderMembersInjector {

    public static void injectPresenter(NotificationSettingsFragment instance, NotificationSettingsPresenter presenter) {
        instance.mPresenter = presenter;
    }
}
