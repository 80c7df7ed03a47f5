/*
 * Shows the details of one DorvoTor passed in the launching intent and lets the user cancel it or
 * leave the screen. onCreate binds the views, hands the parcelled item to the injected
 * DorvoTorDetailPresenter and calls load. The DorvoTorDetailView methods below let that presenter
 * fill the screen: each sets text or images and reveals the matching view. Cancel clicks go to
 * presenter.cancel, and showCancelDialog finishes the activity when PaymentCancel invokes its
 * callback.
 */
package com.galtetro.app.ui.dorvoTor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.DorvoTor;
import com.galtetro.app.ui.activity.ParentActivity;
import com.galtetro.app.ui.dialog.support.PaymentCancel;
import com.galtetro.app.ui.presenter.dorvotor.DorvoTorDetailPresenter;
import com.galtetro.app.util.AppUtils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import playback.Player;

public class DorvoTorDetailActivity extends ParentActivity implements DorvoTorDetailPresenter.DorvoTorDetailView {

    /**
     * Key shared by createIntent and onCreate; both must use it for the item to round-trip through
     * the intent.
     */
    private static String subscriptionExtraKey = "subscription_extra";

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.firstLine)
    TextView mFirstLine;
    @BindView(R.id.firstLineSubtitle)
    TextView mFirstLineSubtitle;
    @BindView(R.id.secondLine)
    TextView mSecondLine;
    @BindView(R.id.secondLineSubtitle)
    TextView mSecondLineSubtitle;
    @BindView(R.id.thirdLine)
    TextView mThirdLine;
    @BindView(R.id.thirdLineSubtitle)
    TextView mThirdLineSubtitle;
    @BindView(R.id.img)
    ImageView mSmallImage;
    @BindView(R.id.backImg)
    ImageView mBackImg;
    @BindView(R.id.inactiveButtons)
    View mInactiveButtons;
    @BindView(R.id.activeButtons)
    View mActiveButtons;
    @BindView(R.id.space)
    View mSpace;

    private DorvoTor subscription;

    @Inject
    DorvoTorDetailPresenter presenter;

    /**
     * The item must be Parcelable, since onCreate reads it back with getParcelableExtra under the
     * same key.
     */
    public static Intent createIntent(DorvoTor user, Context context) {
        Intent intent = new Intent(context, DorvoTorDetailActivity.class);
        intent.putExtra(subscriptionExtraKey, user);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_subscription_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        // Binding must come after setContentView so the ids resolve against the inflated layout.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle(getString(R.string.podcast_supported_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Null when the intent lacks the extra; onStart checks for that before tracking.
        subscription = getIntent().getParcelableExtra(subscriptionExtraKey);
        presenter.setSubscription(subscription);
        // The subscription is set before load, so the presenter already holds the item when it
        // starts filling the view.
        presenter.load();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (subscription != null) {
            String userStatus = "";
            // Maps the status to the screen name reported to tracking, so each of the three
            // statuses is tracked as its own screen.
            switch (subscription.getStatus()) {
                case ACTIVE:
                    userStatus = getString(R.string.active_support_FS);
                    break;
                case UNACTIVE:
                    userStatus = getString(R.string.cancelled_support_FS);
                    break;
                case FINISHED:
                    userStatus = getString(R.string.active_until_support_FS);
                    break;
            }

            AppUtils.trackScreen(this, userStatus);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the trackScreen call in onStart.
        AppUtils.onScreenStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow in the action bar behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication.getInstance().activityComponent(this).inject(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Player<Object> getLifecycleHelper() {
        // Raw cast: the presenter must also implement Player or this throws ClassCastException;
        // the unchecked warning covers the raw-to-generic conversion.
        return (Player) presenter;
    }

    @Override
    public boolean hasDarkTheme() {
        return false;
    }

    @Override
    public void showTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Each show method sets the text and then makes its view visible; nothing in this class hides
     * these views again.
     */
    @Override
    public void showFirstLine(String text) {
        mFirstLine.setText(text);
        mFirstLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirstLineSubtitle(String text) {
        mFirstLineSubtitle.setText(text);
        mFirstLineSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSecondLine(Spannable text) {
        mSecondLine.setText(text);
        mSecondLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSecondLineSubtitle(String text) {
        mSecondLineSubtitle.setText(text);
        mSecondLineSubtitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showThirdLine(String text) {
        mThirdLine.setText(text);
        mThirdLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showThirdLineSubtitle(String text) {
        mThirdLineSubtitle.setText(text);
        mThirdLineSubtitle.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.cancel)
    public void onCancelClicked() {
        // Only delegates; the presenter decides what follows, such as calling showCancelDialog.
        presenter.cancel();
    }

    @OnClick(R.id.backButton)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.backButton2)
    public void onBack2Clicked() {
        finish();
    }

    @Override
    public void showCancelDialog(String userName, long userId) {
        // The lambda passed to PaymentCancel closes this screen when the dialog invokes it.
        new PaymentCancel(this, userName, userId, () -> this.finish()).showDialog();
    }

    @Override
    public void loadImages(String avatar) {

        // The same URL is loaded twice: unscaled into the small image, and fitted and
        // centre-cropped to fill the background image; fit waits until that view has been
        // measured.
        Picasso.with(this).load(avatar).into(mSmallImage);

        Picasso.with(this)
                .load(avatar)
                .fit()
                .centerCrop()
                .into(mBackImg);
    }

    @Override
    public void showActiveButtons() {
        mActiveButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInactiveButtons() {
        mInactiveButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Writes to the same view as showThirdLine, so whichever of the two runs last decides the
     * shown text.
     */
    @Override
    public void showThirdLineSpannable(Spannable text) {
        mThirdLine.setText(text);
        mThirdLine.setVisibility(View.VISIBLE);
    }

    public boolean shouldShowMiniPlayer() {
        return false;
    }
}
