/*
 * Acts as the purchase view for PremiumPurchasePresenter. Lifecycle callbacks drive the presenter:
 * it gets its view in onCreate, is initialized once the activity is created, follows resume and
 * pause, and is destroyed and detached in onDestroy. A button click asks the presenter to
 * purchase. The presenter answers through the PremiumPurchaseView methods, which change the button
 * text, show a snackbar or a register dialog, open a URL or start the billing session. Activity
 * results forwarded by the host go to the presenter first.
 */
package com.galtetro.app.ui.purchases;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.fragment.ParentFragment;
import com.galtetro.app.ui.presenter.PremiumPurchasePresenter;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.app.ui.view.PremiumPurchaseView;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import com.galtetro.app.util.AppUtils;

public class PremiumPurchaseFragment extends ParentFragment implements PremiumPurchaseView {

    @Inject
    PremiumPurchasePresenter presenter;
    @BindView(R.id.btn_premium)
    Button mButtonPremium;

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before setView, because the presenter field is only filled in here
        // and would otherwise be null on the next line.
        GaltetroApplication.getInstance().activityComponent(getActivity()).inject(this);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium_purchase, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound mButtonPremium, so both the presenter and the listener
        // can rely on the button being present.
        presenter.initialize();
        mButtonPremium.setOnClickListener(view -> {
            onPurchaseClicked(view);
        });
    }

    private void onPurchaseClicked(View view) {
        // onDestroy sets presenter to null, so a late click is dropped instead of dereferencing
        // it.
        if (presenter != null) {
            presenter.purchase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.trackScreenView(getActivity(), getString(R.string.premium_form));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.trackActivityStop(getActivity());
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter.setView(null);
        }
        // From here on, onActivityResult and onPurchaseClicked see null and skip the presenter.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter returns true when it has consumed the result; the default handling runs
        // only when it did not, or when the fragment is already destroyed.
        if (presenter == null || !presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void injectDependencies() {
        GaltetroApplication app = (GaltetroApplication) getActivity().getApplication();
        app.getAppComponent().inject(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showSnackbar(String message) {
        // The window's decor view is used as the anchor, so the snackbar is tied to the whole
        // window and not to this fragment's layout.
        Snackbar.make(getActivity().getWindow().getDecorView(), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showAcceptedPurchase(String title, String price) {
        // getString needs an attached fragment, so a callback that arrives after detaching is
        // ignored.
        if (isAdded()) {
            // Only the title is put into the message; the price argument is not used.
            mButtonPremium.setText(getString(R.string.msg_accept_purchase_premium, title));
        }
    }

    @Override
    public void showPremiumStatus(int status) {
        // 2 means the user already has premium
        if (status == 2) {
            mButtonPremium.setText(getString(R.string.you_are_premium));
        }
    }

    @Override
    public void showAnonymousPremiumDialog() {

        DialogUtils.showConfirmDialog(getContext(), R.string.anonymous_premium_dialog_title,
                R.string.anonymous_premium_dialog_message, R.string.register, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        super.onPositive(dialog);
                        // A positive answer sends the user to registration through the presenter;
                        // cancel only closes the dialog.
                        presenter.openRegister();
                    }
                });
    }

    @Override
    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void startPurchase() {
        // Hands the purchase to the SessionProvider instance for this context, which starts the
        // session with that same context.
        SessionProvider.getInstance(getContext()).start(getContext());
    }
}
