package com.galtetro.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtetro.app.R;
import com.galtetro.app.model.Audio;
import com.galtetro.app.ui.dialog.comments.AddCommentFragment;
import com.galtetro.app.ui.dialog.info.InfoAudioFragment;

/**
 * The older audio dialog: a title over a page of an audio (writing a comment on it, or its info);
 * a page may open another one in its place with its own title.
 */
public class DialogFragmentBase extends DialogFragment {

    private static final String AUDIO_KEY = "audio";
    private static final String COMMENT_KEY = "comment";
    private static final String TITLE_KEY = "title";

    private String title;

    /** Shows the dialog of [audio]: its add-comment page when [comment], else its info page. */
    public static void show(FragmentManager fragmentManager, Audio audio, boolean comment, String tag) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(AUDIO_KEY, audio);
        arguments.putBoolean(COMMENT_KEY, comment);
        DialogFragmentBase dialog = new DialogFragmentBase();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_base, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TITLE_KEY, title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE_KEY);
            if (title != null) ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
            return;
        }
        Audio audio = getArguments() != null ? getArguments().getParcelable(AUDIO_KEY) : null;
        if (audio == null) return;
        if (getArguments().getBoolean(COMMENT_KEY, false)) {
            setPage(AddCommentFragment.newInstance(audio), getString(R.string.podcast_comments), false);
        } else {
            setPage(InfoAudioFragment.newInstance(audio, null), getString(R.string.audio_info), false);
        }
    }

    /** Opens [fragment] in place of the current page, under [title]; back returns to the page before. */
    public void showFragment(Fragment fragment, String title) {
        setPage(fragment, title, true);
    }

    private void setPage(Fragment fragment, String title, boolean addToBackStack) {
        this.title = title;
        View view = getView();
        if (view != null) ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(R.id.dialogContent, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }
}
