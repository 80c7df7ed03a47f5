/*
 * Shows a dialog for turning notifications for one podcast on or off; this class only renders, and
 * SubscriptionNotificationPresenter makes the decisions through the view callbacks. showDialog has
 * to run before buildAlert: it stores the context and the auto flag, inflates and binds the
 * layout, gives the podcast and this view to the presenter, runs init, and then wires the switch.
 * buildAlert passes the flags to the presenter, shows the bound layout through DialogUtils and
 * reports that the dialog is shown. After that the presenter drives the buttons, switch, progress
 * bar and texts.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.R;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.ui.presenter.subscription.SubscriptionNotificationPresenter;
import com.galtetro.app.util.DialogUtils;

import javax.inject.Inject;

public class SubscriptionNotificationDialog implements SubscriptionNotificationPresenter.View {

    /** Filled by the graph, which builds this dialog for the screens that inject it. */
    @Inject
    SubscriptionNotificationPresenter presenter;

    @BindView(R.id.notification_switch) SwitchCompat mNotificationSwitch;
    @BindView(R.id.progress) ProgressBar mProgressBar;
    @BindView(R.id.auto_notifications) TextView mAutoNotifications;
    @BindView(R.id.positiveButton) TextView mPositiveButton;
    @BindView(R.id.negativeButton) TextView mNegativeButton;
    @BindView(R.id.notification) TextView mNotification;

    /**
     * Inflated on each showDialog call and later used as the dialog content by buildAlert.
     */
    private View dialogView;
    /**
     * Null until buildAlert runs, which is why dismiss checks it.
     */
    private AlertDialog dialog;
    private boolean notificationEnabled;
    /**
     * Set by showDialog; every text, string and toast method uses it, so those methods can only
     * run after showDialog.
     */
    Context context;
    private boolean autoNotifications;

    public void showDialog(Context context, Podcast podcast, LayoutInflater inflater) {
        // Defaults autoNotifications to false.
        showDialog(context, podcast, inflater, false);
    }

    public void showDialog(Context context, Podcast podcast, LayoutInflater inflater, boolean autoNotifications) {
        this.context = context;
        this.autoNotifications = autoNotifications;
        // No parent is given because the view becomes dialog content later rather than joining an
        // existing hierarchy.
        dialogView = inflater.inflate(R.layout.dialog_subscription_notifications, null);
        // Binding comes before the presenter calls, so any view callback made during init finds
        // its fields set.
        ButterKnife.bind(this, dialogView);
        presenter.setPodcast(podcast);
        presenter.setView(this);
        presenter.init();
        // The listener is attached after init, so setSwitchChecked calls made during init are not
        // reported back to the presenter.
        mNotificationSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            onSwitchChanged(compoundButton, checked);
        });
    }

    private void onSwitchChanged(CompoundButton compoundButton, boolean checked) {
        presenter.onNotificationSwitchChanged(checked);
    }

    public void buildAlert() {
        presenter.setNotificationEnabled(notificationEnabled);
        presenter.setAutoNotifications(autoNotifications);
        // The returned dialog is kept so that dismiss can close it.
        dialog = DialogUtils.showDialog(context, R.string.podcast_notification_title, dialogView);
        presenter.onDialogShown();
    }

    @Override public void setPositiveText(int res) {
        mPositiveButton.setText(context.getString(res));
    }

    @Override public void setNegativeText(int res) {
        mNegativeButton.setText(context.getString(res));
    }

    @OnClick(R.id.positiveButton)
    public void onPositiveButtonClicked() {
        presenter.onPositiveButtonClicked();
    }

    @OnClick(R.id.negativeButton)
    public void onNegativeButtonClicked() {
        presenter.onNegativeButtonClicked();
    }

    @Override public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override public void showError() {
        Toast.makeText(context, R.string.notification_podcast_error, Toast.LENGTH_LONG).show();
    }

    @Override public void showSwitch() {
        mNotificationSwitch.setVisibility(View.VISIBLE);
    }

    @Override public void setNotificationText(String message) {
        mNotification.setText(message);
        mNotification.setVisibility(View.VISIBLE);
    }

    @Override public void setSwitchChecked(boolean checked) {
        // After showDialog has attached the listener, this calls onNotificationSwitchChanged, but
        // only when the checked state actually changes.
        mNotificationSwitch.setChecked(checked);
    }

    @Override public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override public void showAutoNotifications() {
        mAutoNotifications.setVisibility(View.VISIBLE);
    }

    @Override public void setAutoNotificationsText(String message) {
        // The message is formatted into the R.string.auto_notifications template.
        mAutoNotifications.setText(context.getString(R.string.auto_notifications, message));
    }

    @Override public void hideAutoNotifications() {
        mAutoNotifications.setVisibility(View.GONE);
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getText(int stringRes) {
        return context.getString(stringRes);
    }
}
