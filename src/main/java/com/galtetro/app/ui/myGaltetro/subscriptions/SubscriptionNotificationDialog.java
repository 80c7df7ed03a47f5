/*
 * Shows a notification choice for one podcast. show inflates and binds the dialog view, gives the
 * podcast and this view to the presenter, starts it, and then passes switch toggles on.
 * showConfirmation must follow show, because it uses the inflated view and the subscribed flag
 * that show sets. Subscribed users get the switch view with an OK button; others get a yes/no
 * question whose yes turns notifications on. The presenter and activity fields are never assigned
 * here, so they must be non-null before show and showConfirmation run.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.ui.presenter.subscriptions.SubscriptionNotificationPresenter;
import com.galtetro.app.util.DialogUtil;
import com.galtetro.app.util.SimpleDialogListener;

public class SubscriptionNotificationDialog implements SubscriptionNotificationPresenter.SubscriptionNotificationView {

    @BindView(R.id.notification_switch) SwitchCompat mNotificationSwitch;

    SubscriptionNotificationPresenter presenter;
    Activity activity;

    private View dialogView;
    /**
     * Set on every show call, and decides which dialog showConfirmation builds.
     */
    private boolean subscribed;

    public void show(Podcast podcast, LayoutInflater inflater) {
        // The two-argument form treats the podcast as not subscribed.
        show(podcast, inflater, false);
    }

    public void show(Podcast podcast, LayoutInflater inflater, boolean subscribed) {
        this.subscribed = subscribed;

        dialogView = inflater.inflate(R.layout.dialog_subscription_notifications, null);
        // Binding comes before presenter.start, so any setNotificationChecked call made during
        // start finds the switch already bound.
        ButterKnife.bind(this, dialogView);

        presenter.setPodcast(podcast);
        presenter.setView(this);
        presenter.start();

        // The listener is attached after start, so a setChecked made by the presenter during start
        // does not echo back as setNotificationEnabled.
        mNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onNotificationToggled(buttonView, isChecked);
            }
        });
    }

    private void onNotificationToggled(CompoundButton view, boolean notificationEnabled) {
        presenter.setNotificationEnabled(notificationEnabled);
    }

    public void showConfirmation() {

        if(subscribed) {
            // OK confirms with whatever value the switch last passed to setNotificationEnabled.
            DialogUtil.showViewDialog(activity, R.string.podcast_notification_title, dialogView, R.string.ok,
                    new SimpleDialogListener() {

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            super.onConfirm(dialog);
                            presenter.confirm();
                            dialog.dismiss();
                        }

                    });
        } else {

            DialogUtil.showYesNoDialog(activity, R.string.podcast_notification_title,
                    R.string.podcast_notification_body, R.string.dialog_button_yes,
                    R.string.dialog_button_no,
                    new SimpleDialogListener() {

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            super.onConfirm(dialog);
                            // Yes turns notifications on before confirming, whatever the switch
                            // state is.
                            presenter.setNotificationEnabled(true);
                            presenter.confirm();
                            dialog.dismiss();
                        }

                    });

        }
    }

    @Override
    public void showNotificationError() {
        Toast.makeText(activity, R.string.notification_podcast_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setNotificationChecked(boolean isChecked) {
        mNotificationSwitch.setChecked(isChecked);
    }

    @Override
    public void showErrorMessage(int message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
