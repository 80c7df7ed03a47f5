/*
 * Shows a server-down message whose body text comes from the arguments, with one button whose role
 * is set by the "button" flag. When the flag is true, the button opens MyGaltetroActivity on a
 * chosen page before dismissing. When it is false, the button is relabelled OK and only dismisses.
 * onCreateView stores the flag in mGoMyAudios, and the click listener reads it later.
 */
package com.galtetro.app.dialogs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;

/**
 * Dialog fragment
 *
 */
public class ServerDownDialogFragment extends DialogFragment {

    private boolean mGoMyAudios;

    /**
     * Creates a new dialog fragment with a given params
     *
     * @param body   String
     * @return ServerDownDialogFragment
     */
    public static ServerDownDialogFragment create(String body, boolean button) {
        Bundle extras = new Bundle();
        extras.putString("body", body);
        extras.putBoolean("button", button);
        ServerDownDialogFragment f = new ServerDownDialogFragment();
        f.setArguments(extras);
        return f;
    }

    public ServerDownDialogFragment() {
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
        // The transparent window background lets the layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_fragment_server_down, viewGroup, false);

        TextView body = view.findViewById(R.id.dialog_body);
        Bundle args = getArguments();
        String temp = args.getString("body");
        body.setText(temp);

        // A missing flag defaults to true, so the button keeps its label from the layout and
        // navigates.
        mGoMyAudios = args.getBoolean("button", true);
        Button goMyAudios = view.findViewById(R.id.goto_my_audios);
        if(!mGoMyAudios) {
            goMyAudios.setText(android.R.string.ok);
        }
        goMyAudios.setOnClickListener(clickListener);

        return view;
    }

    /**
     * This listener is created along with the fragment instance, but it only runs after
     * onCreateView has set mGoMyAudios.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mGoMyAudios) {
                Intent intent = new Intent(getActivity(), MyGaltetroActivity.class);
                // CLEAR_TOP finishes any activities above an existing MyGaltetroActivity in the task,
                // so it comes back to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The SHOW_FRAGMENT extra tells MyGaltetroActivity which page to show, here the
                // one given by MY_AUDIOS_INDEX.
                intent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.MY_AUDIOS_INDEX);
                getActivity().startActivity(intent);
            }
            // The dialog is dismissed in both cases; when navigating, this happens after the
            // activity start.
            dismiss();
        }
    };
}
