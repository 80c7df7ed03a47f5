/*
 * Builds its view in code as an empty FrameLayout and places the feed fragment in it as a child
 * fragment.
 */
package com.galtetro.app.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtetro.app.R;
import com.galtetro.app.subscriptions.SubscriptionRssFeedFragment;

/** Adds a subscription by its RSS feed address: the feed screen (SubscriptionRssFeedFragment) in a dialog. */
public class AddSubscriptionDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is embedded instead of shown as a dialog, so the
        // title is set only in the dialog case.
        if (getDialog() != null) getDialog().setTitle(R.string.add_subscription_dialog_title);
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.add_subscription_content);
        // After recreation the child fragment manager restores the feed fragment itself; adding
        // only when the container is empty avoids a second copy.
        if (getChildFragmentManager().findFragmentById(R.id.add_subscription_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.add_subscription_content, new SubscriptionRssFeedFragment())
                    .commit();
        }
        return content;
    }
}
