/*
 * Shows a dialog of invite channels and routes each choice to an injected presenter, which calls
 * back through the View methods at the end to dismiss, start an intent or share plain text. Each
 * channel tap first delegates to the presenter and then records an INVITE analytics event labelled
 * with that channel's string. The close button only asks the presenter to close. onStart and
 * onStop report the screen's start and stop to the app's tracking helper.
 */
package com.galtetro.app.ui.dialog.invite;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.ui.dialog.ParentDialogFragment;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.presenter.InviteContract;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.Injector;

public class InviteDialogFragment extends ParentDialogFragment implements InviteContract.Presenter.View {

    @Inject
    InviteContract.Presenter presenter;

    /**
     * Creates a title-less dialog with the default theme (0) and shows it under the given tag, so
     * callers can later find it by that tag.
     */
    public static void showDialog(FragmentManager fragmentManager, String tag) {
        InviteDialogFragment dialog = new InviteDialogFragment();
        dialog.setStyle(STYLE_NO_TITLE, 0);
        try {
            dialog.show(fragmentManager, tag);
        }
        catch (IllegalStateException e) {
            // Raised if fragment manager already performed its save. We use an alternate way so that it doesn't crash.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Committing with state loss means the dialog can vanish if the activity is later
            // restored from saved state taken before this commit.
            transaction.add(dialog, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.onScreenStart(getActivity(), getString(R.string.inviter));
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.onScreenStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A transparent window background lets the inflated layout supply the visible shape
        // instead of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.dialog_fragment_invite, container, false);
        // Binding attaches the @OnClick handlers below to the views of this layout, so rootView
        // must contain every id they name or bind throws.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void injectComponent() {
        // Fills the @Inject presenter field from the activity's injector; presenter stays null
        // until this runs.
        Injector.get(getActivity()).inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    /**
     * WhatsApp, Messenger, Facebook, Twitter, Google and LinkedIn receive the activity's
     * PackageManager, while email, other and SMS take no arguments. getActivity() must be non-null
     * at click time.
     */
    @OnClick(R.id.whatsapp)
    public void onWhatsappClicked() {
        presenter.inviteWithWhatsapp(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_whatsapp);
    }

    @OnClick(R.id.messenger)
    public void onMessengerClicked() {
        presenter.inviteWithMessenger(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_messenger);
    }

    @OnClick(R.id.email)
    public void onEmailClicked() {
        presenter.inviteWithEmail();
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_email);
    }

    @OnClick(R.id.facebook)
    public void onFacebookClicked() {
        presenter.inviteWithFacebook(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_facebook);
    }

    @OnClick(R.id.twitter)
    public void onTwitterClicked() {
        presenter.inviteWithTwitter(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_twitter);
    }

    @OnClick(R.id.google)
    public void onGoogleClicked() {
        presenter.inviteWithGoogle(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_google);
    }

    @OnClick(R.id.linkedin)
    public void onLinkedinClicked() {
        presenter.inviteWithLinkedin(getActivity().getPackageManager());
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_linkedin);
    }

    @OnClick(R.id.other)
    public void onOtherClicked() {
        presenter.inviteWithOther();
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_other);
    }

    @OnClick(R.id.sms)
    public void onSmsClicked() {
        presenter.inviteWithSms();
        AppUtils.trackEvent(getContext(), Analytics.INVITE, R.string.invite_with_sms);
    }

    @OnClick(R.id.close)
    public void onCloseClicked() {
        presenter.close();
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public String getInviteBody() {
        // Formats the invite_body resource with the literal "&" as its single argument.
        // shareInviteBody reuses this, so every text share carries the same body.
        return getString(R.string.invite_body, "&");
    }

    @Override
    public void startIntentAndDismiss(Intent intent) {
        // The activity is started before dismissing so the launch happens while the fragment is
        // still attached.
        startActivity(intent);
        dismiss();
    }

    @Override
    public void shareInviteBody() {
        AppUtils.shareText(getContext(), getInviteBody());
        dismiss();
    }
}
