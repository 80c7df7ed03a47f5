package com.galtetro.app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.R;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.util.AppUtils;

/**
 * Full-screen tutorial overlay shown over the search screen, as {@link HomeHelpDialog} is over
 * the dashboard: a hint on how to search, pushed down by the given top offset; a tap anywhere
 * closes it.
 */
public class SearchHelpDialog extends DialogFragment {

    @BindView(R.id.searchHelp)
    View mSearchHelp;

    /** Extra top margin in pixels for the search hint. */
    private int topOffset = 0;

    public SearchHelpDialog() {
    }

    public static SearchHelpDialog newInstance(int topOffset) {
        SearchHelpDialog dialogFragment = new SearchHelpDialog();
        dialogFragment.topOffset = topOffset;
        Bundle args = new Bundle();
        args.putInt("topOffset", topOffset);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /** The style must be set before show, because the dialog is built with it. */
    public SearchHelpDialog showFullScreen(FragmentManager fragmentManager) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialog);
        show(fragmentManager, "dialog");
        return this;
    }

    @Override
    public void dismiss() {
        // Ignored once the host is gone or the overlay is not showing; state loss is allowed.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() || !isVisible())
            return;
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_showcase_search, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null)
            topOffset = getArguments().getInt("topOffset", topOffset);

        ((ViewGroup.MarginLayoutParams) mSearchHelp.getLayoutParams())
                .setMargins(0, topOffset + getResources().getDimensionPixelSize(R.dimen.small_padding), 0, 0);

        view.setOnClickListener(v -> dismiss());
        AppUtils.trackAnalyticsEvent(getContext(), Analytics.TUTORIAL, R.string.search_tip);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
