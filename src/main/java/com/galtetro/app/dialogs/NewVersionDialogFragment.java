/*
 * Shows a fixed new-version notice from the dialog_fragment_new_version layout on a transparent
 * window background. Its close control only dismisses the dialog, and no arguments are read and no
 * result is reported.
 */
package com.galtetro.app.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetro.app.R;

public class NewVersionDialogFragment extends DialogFragment {

    /**
     * OnCreate method
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * OnCreateView method
     *
     * @param inflater          LayoutInflater
     * @param viewGroup         ViewGroup
     * @param savedInstanceBundle Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, final Bundle savedInstanceBundle) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_new_version, viewGroup, false);

        // The close view is looked up by id and must exist in the layout; otherwise findViewById
        // returns null and this call fails.
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
