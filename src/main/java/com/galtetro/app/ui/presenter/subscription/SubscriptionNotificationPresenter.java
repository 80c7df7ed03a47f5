package com.galtetro.app.ui.presenter.subscription;

import com.galtetro.app.R;
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Subscription;
import com.galtetro.app.ui.presenter.BasePresenter;

import javax.inject.Inject;

/**
 * The podcast notifications dialog of the older screens: it shows whether the user's subscription
 * to the podcast sends notifications, lets the switch change it, and on the positive button sends
 * the choice to the server (UpdateNotifySubscriptionService, as the current notification dialog
 * does); a subscription made with automatic notifications says so above the switch.
 */
public class SubscriptionNotificationPresenter extends BasePresenter<SubscriptionNotificationPresenter.View> {

    /** What the dialog shows. */
    public interface View {
        void setPositiveText(int res);

        void setNegativeText(int res);

        void dismiss();

        void showError();

        void showSwitch();

        void setNotificationText(String message);

        void setSwitchChecked(boolean checked);

        void showProgress();

        void hideProgress();

        void showAutoNotifications();

        void setAutoNotificationsText(String message);

        void hideAutoNotifications();

        void showToast(int message);

        String getText(int stringRes);
    }

    private final UpdateNotifySubscriptionService notifyService;

    private Podcast podcast;
    private boolean notificationEnabled;
    private boolean autoNotifications;

    @Inject
    public SubscriptionNotificationPresenter(UpdateNotifySubscriptionService notifyService) {
        this.notifyService = notifyService;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setView(View view) {
        attachView(view);
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setAutoNotifications(boolean autoNotifications) {
        this.autoNotifications = autoNotifications;
    }

    /** Shows the switch as the stored subscription has it. */
    @Override
    public void init() {
        View view = getView();
        if (view == null || podcast == null) return;
        view.showProgress();
        Subscription.getSubscriptionAsync(podcast).subscribe(subscription -> {
            notificationEnabled = subscription != null && subscription.isSendnotification();
            View v = getView();
            if (v != null) {
                v.hideProgress();
                v.setSwitchChecked(notificationEnabled);
            }
        }, error -> {
            View v = getView();
            if (v != null) v.hideProgress();
        });
    }

    /** The dialog is on screen: its texts and buttons. */
    public void onDialogShown() {
        View view = getView();
        if (view == null || podcast == null) return;
        view.setNotificationText(String.format(view.getText(R.string.podcast_notification_body_podcast), podcast.getName()));
        view.showSwitch();
        if (autoNotifications) {
            view.setAutoNotificationsText(podcast.getName());
            view.showAutoNotifications();
            view.setPositiveText(R.string.auto_notifications_ok);
            view.setNegativeText(R.string.auto_notifications_settings);
        } else {
            view.hideAutoNotifications();
            view.setPositiveText(R.string.dialog_button_yes);
            view.setNegativeText(R.string.dialog_button_no);
        }
    }

    public void onNotificationSwitchChanged(boolean checked) {
        notificationEnabled = checked;
    }

    /** Sends the switch's state; the dialog closes once the server has it. */
    public void onPositiveButtonClicked() {
        View view = getView();
        if (view == null || podcast == null) return;
        view.showProgress();
        final boolean enabled = notificationEnabled;
        notifyService.updateNotifySuscription(podcast, enabled).subscribe(ok -> {
            View v = getView();
            if (v == null) return;
            v.hideProgress();
            v.showToast(enabled ? R.string.notification_podcast_success : R.string.notification_podcast_off_success);
            v.dismiss();
        }, error -> {
            View v = getView();
            if (v == null) return;
            v.hideProgress();
            v.showError();
        });
    }

    public void onNegativeButtonClicked() {
        View view = getView();
        if (view != null) view.dismiss();
    }
}
