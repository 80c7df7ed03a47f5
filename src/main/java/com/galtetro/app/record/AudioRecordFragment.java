/*
 * Records, trims and saves an audio clip, either a fresh recording or an existing UploadAudio
 * reopened for more recording. The record, play, edit, trash and ok controls drive a RecordManager
 * for capture and editing and a PlayerRecordManager for playback, and both report back through
 * listener callbacks that post UI changes to a Handler. Confirming "process" stops recording and
 * asks the manager to encode; onEndEncoding then stores the audio in the database and leaves the
 * screen. For an existing audio, its raw file is copied on open and copied back on back press, so
 * unsaved changes to it are undone.
 */
package com.galtetro.app.record;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.UploadAudio;
import com.galtetro.app.dialogs.InformationDialogFragment;
import com.galtetro.app.interfaces.InformationDialogListener;
import com.galtetro.app.interfaces.OnBackPressed;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.record.interfaces.PlayAudioListener;
import com.galtetro.app.record.interfaces.RecordAudioListener;
import com.galtetro.app.record.manager.PlayerRecordManager;
import com.galtetro.app.record.manager.RecordManager;
import com.galtetro.app.record.parse.DeleteAudioJob;
import com.galtetro.app.record.widget.PlayerRecordSeekBar;
import com.galtetro.app.record.widget.RangeSeekBar;
import com.galtetro.app.record.widget.RecordGraphicView;
import com.galtetro.app.utils.GaltetroUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AudioRecordFragment extends Fragment implements RecordAudioListener,
        PlayAudioListener, InformationDialogListener, OnBackPressed {
    /**
     * Bound to the looper of the thread that builds the fragment; recorder and player callbacks
     * post through it to reach the views.
     */
    private Handler mHandler = new Handler();
    private TextView mRecordTime;
    /**
     * Reused buffer for the elapsed-time text; created in onActivityCreated before the first
     * onTimeUpdated call.
     */
    private StringBuilder mTimeText;
    /**
     * Null until a recording starts or an existing audio is opened, and set back to null after
     * encoding or deletion; several paths use null to mean no recording is in progress.
     */
    private RecordManager mRecordManager;
    private ToggleButton mRecordButton, mPlayButton, mEditPlay;
    private ImageView mEditButton, mTrashButton, mOkButton;
    private LinearLayout mRangeContainer;
    private RecordGraphicView mGraphicView;
    private View mRecordButtonsLayout, mEditButtonsContainer;
    private TextView mRecordLabel;
    private UploadAudio mAudio;
    private ProgressDialog mProgressDialog;
    private LoginManager mLoginManager;
    private PlayerRecordManager mPlayerManager;
    private PlayerRecordSeekBar mPlayProgressBar;
    /**
     * Built only while in edit mode; the field is not cleared on leaving edit mode, so playAudio
     * also checks that the range container has children.
     */
    private RangeSeekBar<Long> seekBar;
    /**
     * Set once encoding has finished; onStart uses it to leave the screen if the fragment was not
     * resumed when encoding ended.
     */
    private boolean audioprocessed;

    /**
     * For an existing audio, the raw file beside it and its backup copy; both stay null for new
     * recordings, which turns off the restore in onBackPressed.
     */
    private String originalPath;
    private String copiedPath;

    /**
     * A null audio means a new recording; startRecord asks onActivityCreated to press the record
     * button at once.
     */
    public static AudioRecordFragment newInstance(boolean startRecord, UploadAudio audio) {
        Bundle args = new Bundle();
        args.putBoolean("start", startRecord);
        args.putParcelable("audio", audio);
        AudioRecordFragment fragment = new AudioRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_layout_record2, container, false);

        // Binds each control and sends every click to the shared clickListener; record buttons,
        // edit buttons and the playback bar start hidden until a pause or edit shows them.
        mGraphicView = view.findViewById(R.id.record_graphic);

        mRecordButton = view.findViewById(R.id.record_button);
        mRecordButton.setOnClickListener(clickListener);

        mPlayButton = view.findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(clickListener);

        mEditButton = view.findViewById(R.id.edit_button);
        mEditButton.setOnClickListener(clickListener);

        mTrashButton = view.findViewById(R.id.trash_button);
        mTrashButton.setOnClickListener(clickListener);

        mOkButton = view.findViewById(R.id.ok_button);
        mOkButton.setOnClickListener(clickListener);

        mRecordTime = view.findViewById(R.id.record_time);

        mRecordButtonsLayout = view.findViewById(R.id.record_buttons_layout);

        mRecordButtonsLayout.setVisibility(View.GONE);

        mRangeContainer = view.findViewById(R.id.range_bar_container);

        mEditButtonsContainer = view.findViewById(R.id.edit_buttons_layout);

        mEditButtonsContainer.setVisibility(View.GONE);

        mRecordLabel = view.findViewById(R.id.record_time_label);

        mPlayProgressBar = view.findViewById(R.id.audio_play_progress);

        mPlayProgressBar.setVisibility(View.GONE);

        mPlayProgressBar.setOnSeekBarChangeListener(playSeekBarListener);

        view.findViewById(R.id.edit_confirm).setOnClickListener(clickListener);
        view.findViewById(R.id.edit_cancel).setOnClickListener(clickListener);

        mEditPlay = view.findViewById(R.id.edit_play);
        mEditPlay.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the options menu so the home button reaches onOptionsItemSelected, and turns
        // off the drawer indicator while this screen is shown.
        setHasOptionsMenu(true);

        ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(false);

        ((MyGaltetroActivity) getActivity()).getDrawerToggle().setDrawerIndicatorEnabled(false);

        mTimeText = new StringBuilder();

        mLoginManager = new LoginManager(getActivity());

        final Bundle args = getArguments();

        boolean start = args.getBoolean("start");

        mAudio = args.getParcelable("audio");

        // An existing audio is reopened: its raw file is backed up, a RecordManager is built on
        // the same base name without starting capture, and it is paused at once so the record
        // buttons show and the stored duration appears.
        if (mAudio != null) {
            final String path = mAudio.getFile();

            // The file path must contain a '.'; for "/sdcard/a/rec1.mp3" this gives originalPath
            // "/sdcard/a/rec1.raw", copiedPath "/sdcard/a/rec1_copy.raw", and fileName "rec1"
            // below.
            originalPath = path.substring(0, path.lastIndexOf(".")) + ".raw";
            copiedPath = path.substring(0, path.lastIndexOf(".")) + "_copy.raw";

            final File originalFile = new File(originalPath);

            final File copyPath = new File(copiedPath);

            showProgressDialog();

            try {
                // If the copy fails, the stack trace is printed and loading continues without a
                // backup.
                GaltetroUtils.copy(originalFile, copyPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mProgressDialog.dismiss();

            final String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            mRecordManager = new RecordManager(fileName, mGraphicView, this);
            mRecordManager.startRecord(false);
            pauseRecord();

            // Depends on mTimeText, which is created earlier in this method.
            onTimeUpdated(mRecordManager.getRecordedTime());
        }

        if (start) {
            // The ToggleButton flips to checked before its listener runs, so the click starts a
            // new recording or resumes the reopened one.
            mRecordButton.performClick();
        }

        audioprocessed = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When encoding ended while the fragment was not resumed, onEndEncoding could not go back,
        // so the exit and its toast happen here on the next start.
        if (audioprocessed) {
            getActivity().onBackPressed();

            Toast.makeText(getActivity(), getString(R.string.record_audio_processed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Liberar recorder
        if (mRecordManager != null) {
            mRecordManager.release();

            // Only a new, unsaved recording is removed; a reopened audio keeps its files, and
            // after encoding the manager is already null, so saved work is never removed here.
            if (mAudio == null) {
                mRecordManager.removeRecord();
            }
        }

        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Solo volver si no hay grabacion en curso
                if (mRecordManager == null) {
                    getActivity().onBackPressed();
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    // =============================================================================================
    //                                      INICIAR GRABACION
    // =============================================================================================

    private void startRecordAudio() {
        // Each new recording gets its own manager, named from the current time, and the playback
        // bar and action buttons stay hidden while capturing.
        mPlayProgressBar.setVisibility(View.GONE);
        mRecordButtonsLayout.setVisibility(View.GONE);
        String name = generateRecordName();
        mRecordManager = new RecordManager(name, mGraphicView, this);
        mRecordManager.startRecord(true);
    }

    // =============================================================================================
    //                                      PROCESAR AUDIO
    // =============================================================================================

    private void processAudio() {
        // Encoding starts only when the manager reports it is recording; otherwise only playback
        // is stopped and no encoding callbacks follow.
        if (mRecordManager != null && mRecordManager.isRecording()) {
            mRecordManager.stopRecord();
            mRecordManager.processAudio();
        }
        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
        }
    }

    // =============================================================================================
    //                                      REPRODUCIR AUDIO
    // =============================================================================================

    private void playAudio() {
        // The bar's maximum is the recorded time, in the same units the player reports its
        // progress in.
        mPlayProgressBar.setVisibility(View.VISIBLE);
        if (mRecordManager != null) {
            final int recordedTime = mRecordManager.getRecordedTime();
            mPlayProgressBar.setMax(recordedTime);
            // The player is built lazily on the raw file and kept between plays; resumeRecord
            // drops it so the next play reads the grown file.
            if (mPlayerManager == null) {
                mPlayerManager = new PlayerRecordManager(mRecordManager.getRawPath(), this);
            }
            // When not in edit mode, -1 is passed for both bounds; in edit mode the selected range
            // bounds are passed as ints.
            int minValue = -1, maxValue = -1;
            if (mRangeContainer.getChildCount() > 0 && seekBar != null) {
                minValue = seekBar.getSelectedMinValue().intValue();
                maxValue = seekBar.getSelectedMaxValue().intValue();
            }
            mPlayerManager.play(minValue, maxValue);
        }
    }

    private void pauseAudio() {
        if (mPlayerManager != null) {
            mPlayerManager.pause();
        }
    }

    private void stopAudio() {
        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
        }
    }

    // =============================================================================================
    //                                      GESTION DE PAUSAS
    // =============================================================================================

    private void pauseRecord() {
        // Showing the record buttons is what lets play, edit, trash and ok be used after a pause.
        mRecordButtonsLayout.setVisibility(View.VISIBLE);

        if (mGraphicView != null) {
            mGraphicView.pauseRecord();
        }

        if (mRecordManager != null) {
            mRecordManager.pauseRecord();
        }
    }

    private void resumeRecord() {
        if (mGraphicView != null) {
            mGraphicView.resumeRecord();
        }

        mPlayProgressBar.setVisibility(View.GONE);

        mRecordButtonsLayout.setVisibility(View.GONE);

        if (mRecordManager != null) {
            mRecordManager.resumeRecord();
        }

        // Playback is stopped and the player dropped, because new audio will be appended to the
        // file it was built on.
        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
            mPlayerManager = null;
        }
    }

    // =============================================================================================
    //                                      EDICION
    // =============================================================================================

    private void editRecord(boolean show) {
        // show=true enters edit mode: the label is hidden, recording and every action except edit
        // is disabled, and a new range bar covering the file length is added; show=false restores
        // the buttons and removes the bar.
        if (mRecordManager != null) {
            mRecordManager.setEditMode(show);
            mRecordLabel.setVisibility(show ? View.GONE : View.VISIBLE);
            mRecordButton.setEnabled(!show);
            mEditButtonsContainer.setVisibility(show ? View.VISIBLE : View.GONE);
            enableDisableButtons(!show, true, !show, (!show) ? true : false);

            // Clearing first means each entry into edit mode starts with a new bar whose selection
            // covers the whole file.
            mRangeContainer.removeAllViews();

            if (show) {
                // The range runs from 0 to the record file length, so the selected bounds are
                // positions in the file.
                seekBar = new RangeSeekBar<>(0L,
                        mRecordManager.getRecordFileLength(), getActivity());
                seekBar.setNotifyWhileDragging(true);
                // Each change of the selected range is pushed to both the record manager and the
                // player, so later playback and the final edit use the same bounds.
                seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Long minValue,
                                                            Long maxValue) {
                        // Parar de reproducir si arrastras el slider
                        if (seekBar.isDragging()) {
                            // Playback is stopped only while the user is actually dragging and the
                            // player is playing, so the audio never runs outside the range being
                            // set.
                            if (mPlayerManager != null)
                                if (mPlayerManager.getStatus() == PlayerRecordManager.Status.PLAYING)
                                    mPlayerManager.stopPlay();
                        }
                        // Notificar valores
                        mRecordManager.setMinRecordValue(minValue);
                        mRecordManager.setMaxRecordValue(maxValue);

                        Log.d("AUDIO", "Min: " + minValue + " MAX: " + maxValue);
                        if (mPlayerManager != null) {
                            mPlayerManager.setMinPosition(minValue.intValue());
                            mPlayerManager.setMaxPosition(maxValue.intValue());
                        }
                    }
                });

                mRangeContainer.addView(seekBar);
            }
        }
    }

    /**
     * The four flags map in order to the play, edit, trash and ok buttons.
     */
    private void enableDisableButtons(boolean play, boolean edit, boolean trash, boolean confirm) {
        mPlayButton.setEnabled(play);
        mEditButton.setEnabled(edit);
        mTrashButton.setEnabled(trash);
        mOkButton.setEnabled(confirm);
    }

    // =============================================================================================
    //                                      RECORD LISTENERS
    // =============================================================================================

    @Override
    public void onTimeUpdated(final long time) {
        // Runs through the handler because the time may come from a recording thread; the value is
        // in milliseconds, so 125000 becomes 125 seconds and is shown as "02:05".
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DateUtils.formatElapsedTime(mTimeText, time / 1000);
                mRecordTime.setText(mTimeText);
            }
        });
    }

    @Override
    public void onStartEncoding() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A determinate dialog from 0 to 100 that onEncodingProgress moves forward by
                // percent; it cannot be cancelled, so the user waits for encoding to end.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setTitle(getString(R.string.record_process_audio));
                mProgressDialog.setMax(100);
                mProgressDialog.setProgress(0);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        });
    }


    @Override
    public void onEndEncoding(final String filePath) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new recording gets its UploadAudio here from the encoded file, with a
                // dd/MM/yyyy date, an upload timestamp in seconds and LOCAL status; a reopened
                // audio keeps its existing object.
                if (mAudio == null) {
                    mAudio = new UploadAudio(filePath);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    final Date date = new Date(System.currentTimeMillis());
                    mAudio.setDate(sdf.format(date));
                    mAudio.setUplodateTimestamp(System.currentTimeMillis() / 1000);
                    mAudio.setStatus(UploadAudio.Status.LOCAL);
                }
                if (mRecordManager != null) {
                    // The recorded time is in milliseconds, so 93500 gives a duration of 93
                    // seconds.
                    int recordTime = mRecordManager.getRecordedTime() / 1000;//seconds!!!!!
                    mAudio.setDuration(recordTime);
                }
                // borrar el manager
                mRecordManager = null;

                // The audio is stored as a one-item list for the current session.
                ArrayList<UploadAudio> audios = new ArrayList<UploadAudio>();
                audios.add(mAudio);
                DatabaseHelper.getInstance().insertUploadAudios(getActivity(), audios, 0, mLoginManager.getSessionID());

                // A successful save keeps the edited raw file, so the backup made on open is
                // deleted.
                if (copiedPath != null) {
                    final File copy = new File(copiedPath);

                    copy.delete();
                }

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Going back is only done while resumed; otherwise audioprocessed makes onStart do
                // it later.
                if (isResumed()) {
                    getActivity().onBackPressed();
                }

                audioprocessed = true;
            }
        });
    }

    @Override
    public void onErrorEncoding() {
    }

    @Override
    public void onEncodingProgress(int percent) {
        // Updates the dialog that onStartEncoding created.
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(percent);
        }
    }

    @Override
    public void startSamplingFile() {
        //show dialog o bloqueuo UI de alguna forma
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
    }

    @Override
    public void endSamplingFile() {
        //hide dalog o desbloqueo UI de alguna forma
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog from startSamplingFile is closed and the time display refreshed,
                // since the recorded time may have changed.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (mRecordManager != null) {
                    int recordTime = mRecordManager.getRecordedTime();
                    onTimeUpdated(recordTime);
                }
            }
        });
    }

    @Override
    public void remainingSpaceInsufficient() {
        if (mRecordManager != null) {
            // Recording is paused before asking about space, so it does not keep writing while the
            // dialog is shown. The callback may come off the main thread, so the toggle and the
            // buttons show the pause through the handler.
            if (mGraphicView != null) {
                mGraphicView.pauseRecord();
            }
            mRecordManager.pauseRecord();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRecordButton.setChecked(false);
                    mRecordButtonsLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // Both buttons only dismiss this dialog, because onAccept ignores the "remainingSpace"
        // tag.
        InformationDialogFragment d = InformationDialogFragment.create(getString(R.string.record_space_insufficient_title),
                getString(R.string.record_space_insufficient_body), getString(android.R.string.ok), getString(android.R.string.cancel));
        d.setStyle(InformationDialogFragment.STYLE_NO_TITLE, 0);
        d.show(getChildFragmentManager(), "remainingSpace");
        // Any open progress dialog is closed so it does not hide the space warning; a failing
        // dismiss is only logged.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //=============================================================================================
    //                                       Playback LISTENERS
    //=============================================================================================

    @Override
    public void onPlayProgressUpdated(final int progress) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onPlayStatusChanged(final PlayerRecordManager.Status status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both play toggles follow the player, and any status other than PLAYING unchecks
                // them, so the edit-mode and normal play buttons stay in step.
                if (status == PlayerRecordManager.Status.PLAYING) {
                    mPlayButton.setChecked(true);
                    mEditPlay.setChecked(true);
                } else {
                    mPlayButton.setChecked(false);
                    mEditPlay.setChecked(false);
                }
            }
        });
    }

    //=============================================================================================
    //                                           AUXILIARES
    //=============================================================================================

    private String generateRecordName() {
        // The name is built from the pattern HHmmss_ddMMyy, so it changes every second and sorts
        // by time of day first.
        final long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss_ddMMyy");
        final Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * While the user drags the playback bar, playback is paused; on release it seeks to the new
     * position and plays again only if it was playing when the drag began.
     */
    SeekBar.OnSeekBarChangeListener playSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // The player status saved when a drag starts, read again when the drag ends.
        PlayerRecordManager.Status playStatus;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // guardar el estado y pausar la reproduccion
            if (mPlayerManager != null) {
                playStatus = mPlayerManager.getStatus();
                mPlayerManager.pause();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayerManager != null) {
                mPlayerManager.seekTo(seekBar.getProgress());
                if (playStatus == PlayerRecordManager.Status.PLAYING) {
                    mPlayerManager.play();
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ToggleButtons have already flipped their checked state when onClick runs, so
            // isChecked gives the state the user just chose.
            switch (view.getId()) {
                case R.id.record_button:
                    if (mRecordButton.isChecked()) {
                        // A checked record button with no manager starts a new recording; with a
                        // manager it resumes the current one.
                        if (mRecordManager == null) {
                            startRecordAudio();
                        } else {
                            resumeRecord();
                        }
                    } else {
                        pauseRecord();
                    }
                    break;

                case R.id.play_button:
                    if (mPlayButton.isChecked()) {
                        playAudio();
                    } else {
                        pauseAudio();
                    }
                    break;

                case R.id.edit_button:
                    editRecord(true);
                    break;

                case R.id.trash_button:
                    // Trash and ok only open confirmation dialogs; their tags "delete" and
                    // "process" route the user's accept to onAccept.
                    InformationDialogFragment d = InformationDialogFragment.create(getString(R.string.record_delete_dialog_title),
                            getString(R.string.record_delete_dialog_body), getString(android.R.string.ok), getString(android.R.string.cancel));
                    d.setStyle(InformationDialogFragment.STYLE_NO_TITLE, 0);
                    d.show(getChildFragmentManager(), "delete");
                    break;

                case R.id.ok_button:
                    InformationDialogFragment d2 = InformationDialogFragment.create(getString(R.string.record_process_dialog_title),
                            getString(R.string.record_process_dialog_body), getString(android.R.string.ok), getString(android.R.string.cancel));
                    d2.setStyle(InformationDialogFragment.STYLE_NO_TITLE, 0);
                    d2.show(getChildFragmentManager(), "process");
                    break;

                case R.id.edit_play:
                    if (mEditPlay.isChecked()) {
                        playAudio();
                    } else {
                        pauseAudio();
                    }
                    break;

                // Confirming leaves edit mode, stops and hides playback, and tells the manager to
                // apply the range set on the bar.
                case R.id.edit_confirm:
                    editRecord(false);
                    stopAudio();
                    mPlayProgressBar.setVisibility(View.GONE);
                    if (mRecordManager != null) {
                        mRecordManager.performEdit();
                    }
                    break;
                // Cancelling discards the range and sets the player bounds back to 0.
                case R.id.edit_cancel:
                    editRecord(false);
                    stopAudio();
                    if (mRecordManager != null) {
                        mRecordManager.cancelEdit();
                    }
                    if (mPlayerManager != null) {
                        mPlayerManager.setMinPosition(0);
                        mPlayerManager.setMaxPosition(0);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onAccept(String tag) {
        // Deleting a reopened audio queues a DeleteAudioJob for its id and session; a new
        // recording is removed locally and its manager cleared so later teardown does not touch it
        // again. Either way the screen is left.
        if (TextUtils.equals(tag, "delete")) {
            if (mAudio != null) {
                DeleteAudioJob job = new DeleteAudioJob(getActivity(), mAudio.getId(), mLoginManager.getSessionID(),
                        false, true);
                GaltetroJobManager.getInstance(getActivity()).addJob(job);
            } else {
                if (mRecordManager != null) {
                    mRecordManager.release();

                    if (mAudio == null) {
                        mRecordManager.removeRecord();
                    }
                    //libero el recordManager
                    mRecordManager = null;
                }
                if (mPlayerManager != null) {
                    mPlayerManager.stopPlay();
                }
            }
            getActivity().onBackPressed();

        } else if (TextUtils.equals(tag, "process")) {
            processAudio();
        }
    }

    @Override
    public void onCancel(String tag) {

    }

    /**
     * Each call replaces mProgressDialog with a new indeterminate, non-cancellable dialog; a
     * failing show is only logged.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.record_process_audio));
        mProgressDialog.setCancelable(false);
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the recorder and player the same way onDestroyView does, then, for a reopened
     * audio, copies the backup over the raw file and deletes it, so changes that were not encoded
     * are undone.
     */
    @Override
    public void onBackPressed() {
        // Liberar recorder
        if (mRecordManager != null) {
            mRecordManager.release();

            if (mAudio == null) {
                mRecordManager.removeRecord();
            }
        }

        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
        }

        if (originalPath != null && copiedPath != null) {
            final File originalFile = new File(originalPath);
            final File copyPath = new File(copiedPath);

            showProgressDialog();

            try {
                GaltetroUtils.copy(copyPath, originalFile);

                copyPath.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The dialog is dismissed even when the restore fails, because the copy error is
            // caught above.
            mProgressDialog.dismiss();
        }
    }
}
