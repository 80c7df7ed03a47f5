/*
 * Shows a podcast-creation dialog with a title field and accept and cancel buttons, and reports
 * the outcome to the AddPodcastDialogListener returned by FragmentUtils.getParent. onCreateView
 * inflates the layout and wires both buttons to onClick. Accept only goes ahead when
 * checkLengthTitle passes; it then hands the typed title to onAccept and dismisses. Cancel calls
 * onCancel and dismisses.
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
import android.widget.EditText;

import com.galtetro.app.R;
import com.galtetro.app.record.interfaces.AddPodcastDialogListener;
import com.galtetro.app.utils.FragmentUtils;

public class CreatePodcastDialogFragment extends DialogFragment implements View.OnClickListener {

    EditText titleEdtiText;
    Button accept, cancel;

    public static CreatePodcastDialogFragment create(String value) {
         Bundle bundle = new Bundle();
        CreatePodcastDialogFragment frag = new CreatePodcastDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public CreatePodcastDialogFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceBundle) {

        // Clearing the window background leaves only the inflated layout's own background visible
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.dialog_fragment_add_podcast, viewGroup, false);

        titleEdtiText = view.findViewById(R.id.edit_title);

        accept = view.findViewById(R.id.accept);
        accept.setOnClickListener(this);
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.cancel:
                AddPodcastDialogListener cPodcastListener = FragmentUtils.getParent(this, AddPodcastDialogListener.class);
                cPodcastListener.onCancel();
                dismiss();
                break;
            case R.id.accept:
                // A title that is too short keeps the dialog open with an error on the field, and
                // the listener is not notified.
                if(checkLengthTitle()){
                    AddPodcastDialogListener aPodcastListener = FragmentUtils.getParent(this, AddPodcastDialogListener.class);
                    aPodcastListener.onAccept(titleEdtiText.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only when the title has more than five characters; otherwise it sets the
     * min_length error on the field and returns false. For example, "Hello" (5 characters) fails
     * and "Hello!" (6) passes.
     */
    public boolean checkLengthTitle(){

        boolean length = false;

        if (titleEdtiText.getText().length() <= 5) {
            titleEdtiText.setError(getResources().getString(R.string.min_length));
        } else {
           length = true;
        }

        return length;
    }
}
