package com.galtetro.app.ui.presenter.subscriptions;

import com.galtetro.app.R;
import com.galtetro.app.api.notification.UpdateNotifySubscriptionService;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Subscription;

import javax.inject.Inject;

/**
 * The first version of the podcast notifications dialog: the switch starts as the user's
 * subscription to the podcast has it, and confirming sends the chosen state to the server
 * (UpdateNotifySubscriptionService).
 */
public class SubscriptionNotificationPresenter {

    /** What the dialog shows. */
    public interface SubscriptionNotificationView {
        void showNotificationError();

        void setNotificationChecked(boolean isChecked);

        void showErrorMessage(int message);
    }

    private final UpdateNotifySubscriptionService notifyService;

    private SubscriptionNotificationView view;
    private Podcast podcast;
    private boolean notificationEnabled;

    @Inject
    public SubscriptionNotificationPresenter(UpdateNotifySubscriptionService notifyService) {
        this.notifyService = notifyService;
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
    }

    public void setView(SubscriptionNotificationView view) {
        this.view = view;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /** Shows the switch as the stored subscription has it. */
    public void start() {
        if (podcast == null) return;
        Subscription.getSubscriptionAsync(podcast).subscribe(subscription -> {
            notificationEnabled = subscription != null && subscription.isSendnotification();
            if (view != null) view.setNotificationChecked(notificationEnabled);
        }, error -> {
            if (view != null) view.showNotificationError();
        });
    }

    /** Sends the chosen state. */
    public void confirm() {
        if (podcast == null) return;
        notifyService.updateNotifySuscription(podcast, notificationEnabled).subscribe(ok -> {
        }, error -> {
            if (view != null) view.showErrorMessage(R.string.notification_podcast_error);
        });
    }
}
