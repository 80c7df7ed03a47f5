package com.galtetro.app.ui.presenter.dorvotor;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.galtetro.app.R;
import com.galtetro.app.model.DorvoTor;
import com.galtetro.app.ui.presenter.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The older detail screen of one fan subscription: the podcast's title and image, what the user
 * gives (the monthly amount), the PayPal account it is paid from and until when it runs, with the
 * cancel button while the subscription is active, as the current detail sheet
 * (app.obritra.FanSupportDetailPresenter) shows them. Cancelling asks through the payment dialog.
 */
public class DorvoTorDetailPresenter extends BasePresenter<DorvoTorDetailPresenter.DorvoTorDetailView> {

    /** What the detail screen shows. */
    public interface DorvoTorDetailView {
        void showTitle(String title);

        void showFirstLine(String text);

        void showFirstLineSubtitle(String text);

        void showSecondLine(Spannable text);

        void showSecondLineSubtitle(String text);

        void showThirdLine(String text);

        void showThirdLineSubtitle(String text);

        void showThirdLineSpannable(Spannable text);

        void showCancelDialog(String userName, long userId);

        void loadImages(String avatar);

        void showActiveButtons();

        void showInactiveButtons();
    }

    @Inject
    Context context;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    private DorvoTor subscription;

    @Inject
    public DorvoTorDetailPresenter() {
    }

    public void setSubscription(DorvoTor subscription) {
        this.subscription = subscription;
    }

    /** Fills the screen from the subscription set. */
    public void load() {
        DorvoTorDetailView view = getView();
        if (view == null || subscription == null) return;
        view.showTitle(subscription.getTitle());
        view.loadImages(subscription.getImage());
        DorvoTor.Status status = subscription.getStatus();
        view.showFirstLine(context.getString(status == DorvoTor.Status.FINISHED
                ? R.string.your_last_donation_was : R.string.you_are_donation_the_quantity_of));
        view.showFirstLineSubtitle(context.getString(R.string.ammount_support_month,
                subscription.getAmount(), subscription.getCurrency()));
        if (subscription.getPaypalAccount() != null) {
            view.showSecondLine(new SpannableString(subscription.getPaypalAccount()));
        }
        if (status == DorvoTor.Status.ACTIVE) {
            view.showThirdLine(context.getString(R.string.fan_subscription_detail_active));
            view.showActiveButtons();
        } else {
            String until = subscription.getExpirationDate() != null
                    ? dateFormat.format(subscription.getExpirationDate()) : "";
            view.showThirdLine(context.getString(R.string.fan_subscription_inactive_thirdLine, until));
            view.showInactiveButtons();
        }
    }

    /** The user asked to stop supporting the podcast: the payment dialog confirms it. */
    public void cancel() {
        DorvoTorDetailView view = getView();
        if (view == null || subscription == null) return;
        view.showCancelDialog(subscription.getTitle(), subscription.getPodcastId());
    }
}
