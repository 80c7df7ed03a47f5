/*
 * Shows a dialog whose title, body and two button labels come from the arguments set by create. It
 * reports which button was pressed to the InformationDialogListener returned by
 * FragmentUtils.getParent. Both buttons pass the fragment's tag, so one listener can tell several
 * of these dialogs apart, and both buttons dismiss the dialog afterwards.
 */
package com.galtetro.app.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.utils.FragmentUtils;

/**
 * Dialog fragment
 *
 */
public class InformationDialogFragment extends DialogFragment implements View.OnClickListener {

    private boolean mGoMyAudios;

    /**
     * Creates a new dialog fragment with a given params
     *
     * @param title  String
     * @param body   String
     * @param accept String
     * @param cancel String
     * @return InformationDialogFragment
     */
    public static InformationDialogFragment create(String title, String body, String accept, String cancel) {
        // The four strings are stored under fixed keys that onCreateView reads back. Keeping them
        // in the arguments lets them survive when the system recreates the fragment.
        Bundle extras = new Bundle();
        extras.putString("body", body);
        extras.putString("title", title);
        extras.putString("accept", accept);
        extras.putString("cancel", cancel);
        InformationDialogFragment f = new InformationDialogFragment();
        f.setArguments(extras);
        return f;
    }

    public InformationDialogFragment() {
    }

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
        // Clearing the window background leaves only the layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_information, viewGroup, false);

        TextView body = view.findViewById(R.id.dialog_body);
        // getArguments is null if the fragment was built with the empty constructor instead of
        // create, and the lookups below then fail.
        Bundle args = getArguments();
        String temp = args.getString("body");
        body.setText(temp);

        TextView title = view.findViewById(R.id.dialog_title);
        temp = args.getString("title");
        title.setText(temp);

        Button accept = view.findViewById(R.id.accept);
        temp = args.getString("accept");
        accept.setText(temp);
        accept.setOnClickListener(this);

        Button cancel = view.findViewById(R.id.cancel);
        temp = args.getString("cancel");
        cancel.setText(temp);
        cancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        // Only the two button ids reach the listener. Each call passes getTag() before dismissing,
        // so the tag used when the dialog was shown tells the caller which dialog answered.
        switch (view.getId()) {

            case R.id.cancel:
                InformationDialogListener cListener = FragmentUtils.getParent(this, InformationDialogListener.class);
                cListener.onCancel(getTag());
                dismiss();
                break;
            case R.id.accept:
                InformationDialogListener aListener = FragmentUtils.getParent(this, InformationDialogListener.class);
                aListener.onAccept(getTag());
                dismiss();
                break;
            default:
                break;
        }
    }
}
