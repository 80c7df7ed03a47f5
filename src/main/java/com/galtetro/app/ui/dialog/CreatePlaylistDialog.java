/*
 * Shows a dialog for creating a new playlist, or editing one when a playlist is passed to the
 * constructor. Each constructor injects UserPreferences. showDialog stores the context, inflates
 * and binds the form, fills the two spinners and pre-fills values from an existing playlist. OK is
 * passed to the caller's callback only when the name is not empty. The caller then calls
 * buildPlaylist, which reads the form fields bound in showDialog.
 */
package com.galtetro.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.PlaylistPrivacy;
import com.galtetro.app.model.PlaylistShareMode;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;

public class CreatePlaylistDialog {

    /**
     * Set by showDialog and used by createDialogView and showKeyboard, so neither works before
     * showDialog runs.
     */
    private Context context;

    @Inject
    UserPreferences userPreferences;
    @BindView(R.id.playlist_title)
    EditText name;
    @BindView(R.id.playlist_description)
    EditText description;
    @BindView(R.id.shareMode)
    Spinner shareMode;
    @BindView(R.id.privacyMode)
    Spinner privacyMode;
    /**
     * Null means create mode. Otherwise it chooses the edit title, pre-fills the form and is the
     * object that buildPlaylist changes.
     */
    private AudioPlaylist playlist;

    public CreatePlaylistDialog() {
        super();
        injectDependencies();
    }

    public CreatePlaylistDialog(AudioPlaylist playlist) {
        super();
        this.playlist = playlist;
        injectDependencies();
    }

    private void injectDependencies() {
        GaltetroApplication.getInstance().getAppComponent().inject(this);
    }

    public void showDialog(final Context context, final DialogCallback callback) {
        // Must be assigned before createDialogView, which is evaluated as an argument below and
        // inflates with this context.
        this.context = context;
        DialogUtils.createDialog(context,
                playlist != null ?
                        R.string.playlist_edit_title : R.string.playlist_create_title,
                createDialogView(),
                R.string.ok,
                R.string.cancel,
                new DialogCallback() {

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // With an empty name the caller's callback is skipped and only a toast is
                        // shown.
                        if (TextUtils.isEmpty(name.getText())) {
                            Toast.makeText(context, R.string.playlist_create_empty_name, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            callback.onConfirm(dialog);
                        }
                    }
                }
        ).show();
    }

    private View createDialogView() {
        // Inflated with no parent; the dialog helper places the view inside the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_playlist, null);
        // Binds name, description and the two spinners, which buildPlaylist reads later.
        ButterKnife.bind(this, view);

        // Set privacy spinners
        ArrayAdapter<String> adp = new ArrayAdapter<>(
                context,
                R.layout.spinner_item,
                context.getResources().getStringArray(R.array.shareOptions));
        shareMode.setAdapter(adp);

        adp = new ArrayAdapter<>(
                context,
                R.layout.spinner_item,
                context.getResources().getStringArray(R.array.privacyOptions));
        privacyMode.setAdapter(adp);

        requestFocus();

        if (playlist != null) {
            name.setText(playlist.getName());
            description.setText(playlist.getDescription());

            PlaylistPrivacy playlistPrivacy = playlist.getPrivacyMode();
            // The enum's value is used directly as the spinner position, so it has to match the
            // order of R.array.privacyOptions. Passing false selects the item without animation.
            if (playlistPrivacy != null) privacyMode.setSelection(playlistPrivacy.getValue(), false);

            PlaylistShareMode playlistShareMode = playlist.getShareMode();
            // Same mapping for share mode against R.array.shareOptions. A null mode leaves the
            // spinner at its first item.
            if (playlistShareMode != null) shareMode.setSelection(playlistShareMode.getValue(), false);
        }

        return view;
    }

    public void requestFocus() {
        // The Handler uses the calling thread's looper, and showKeyboard runs 100 ms later.
        new Handler().postDelayed(() -> showKeyboard(), 100);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Call only after showDialog, because the form fields are null until binding.
     */
    public AudioPlaylist buildPlaylist() {
        long userid = userPreferences.getId();

        // In edit mode the passed playlist is changed in place rather than copied.
        AudioPlaylist audioPlaylist = playlist != null? playlist : new AudioPlaylist();
        audioPlaylist.setName(name.getText().toString());
        audioPlaylist.setDescription(description.getText().toString());
        // Turns the selected positions back into enums with get, the reverse of the setSelection
        // calls in createDialogView.
        audioPlaylist.setShareMode(PlaylistShareMode.get(shareMode.getSelectedItemPosition()));
        audioPlaylist.setPrivacyMode(PlaylistPrivacy.get(privacyMode.getSelectedItemPosition()));
        // The id from UserPreferences is set as the playlist's user id for both new and edited
        // playlists.
        audioPlaylist.setUserid(userid);

        return audioPlaylist;
    }
}
