/*
 * A full-screen tutorial overlay. newInstance stores a top offset both in a field and in the
 * fragment arguments. onCreateView reads it back and uses it to push the recommendations hint
 * down. A tap anywhere on the overlay dismisses it, and onStart stretches the dialog window to
 * fill the screen.
 */
package com.galtetro.app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.util.AppUtils;

/**
 * Full-screen tutorial overlay shown over the dashboard
 */
public class HomeHelpDialog extends DialogFragment {

    @BindView(R.id.recommendsHelp)
    View mRecommendsHelp;

    /**
     * Pixel offset added to the hint's top margin; 0 when no argument was given.
     */
    private int topOffset = 0;

    /**
     * Public no-argument constructor used when the framework recreates the fragment; the offset
     * then comes only from the arguments.
     */
    public HomeHelpDialog() {
    }

    private HomeHelpDialog(int topOffset) {
        this.topOffset = topOffset;
        Bundle args = new Bundle();
        // Written to the arguments so the value survives recreation, where the field would be
        // lost.
        args.putInt("topOffset", topOffset);
        setArguments(args);
    }

    public static HomeHelpDialog newInstance(int topOffset) {
        return new HomeHelpDialog(topOffset);
    }

    public HomeHelpDialog showFullScreen(FragmentManager fragmentManager) {
        // Style is set before show because DialogFragment applies it when it creates the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog);
        show(fragmentManager, "dialog");
        return this;
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is detached, hidden or its activity is finishing.
        if(getActivity() == null || getActivity().isFinishing() || !isAdded() || !isVisible())
            return;
        // dismissAllowingStateLoss avoids the exception plain dismiss throws after state has been
        // saved.
        dismissAllowingStateLoss();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_showcase_dashboard, container, false);
        ButterKnife.bind(this, view);
        // Arguments win over the field; the field is only the default when the key is absent.
        if (getArguments() != null)
            topOffset = getArguments().getInt("topOffset", topOffset);

        // Push the recommendations hint down by the top offset
        ((ViewGroup.MarginLayoutParams) mRecommendsHelp.getLayoutParams())
                .setMargins(0,
                        topOffset + getResources().getDimensionPixelSize(R.dimen.small_padding),
                        0,
                        0);

        view.setOnClickListener(view1 -> onDismissClicked(view1));
        // Logs the tutorial event every time the view is created, including after recreation.
        AppUtils.trackAnalyticsEvent(getContext(), Analytics.TUTORIAL, R.string.home_tip);

        return view;
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sets the enter and exit animation for the dialog window.
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then the window
        // is left alone.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
