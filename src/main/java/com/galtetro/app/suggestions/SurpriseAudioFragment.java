/*
 * Shows one suggested audio as a page inside a parent fragment, which this code casts to
 * SurpriseLoader for previous/next navigation and page count and to OnMultiManager for playback
 * and the "more" menu. onCreateView reads the audio from the arguments and fills the views, then
 * onActivityCreated reads the position, sets the arrows and creates the login and data managers
 * that the like and download actions use. Between onResume and onPause the page is registered on
 * the event bus and with the parent, so download events and loader callbacks reach it only while
 * it is resumed. The download icon area is redrawn from the audio's download state whenever that
 * state changes here or through a bus event.
 */
package com.galtetro.app.suggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galtetro.app.CommentFragment;
import com.galtetro.app.PlayerActivity;
import com.galtetro.app.PlayerService;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.bus.DownloadChangedEvent;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.MenuMoreSelector;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.explore.PodcastActivity;
import com.galtetro.app.explore.RelatedActivity;
import com.galtetro.app.interfaces.OnDownloadManager;
import com.galtetro.app.interfaces.OnMultiManager;
import com.galtetro.app.interfaces.SurpriseLoader;
import com.galtetro.app.interfaces.SurpriseLoaderListener;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.MultiManager;
import com.galtetro.app.transformation.BlurTransformation;
import com.galtetro.app.utils.GaltetroUtils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SurpriseAudioFragment extends Fragment implements View.OnClickListener, SurpriseLoaderListener, OnDownloadManager {

    /**
     * Comes from the "audio" argument and is read in onCreateView; shareAudio can also fill it
     * from the playlist when it is null.
     */
    private Audio mAudio;
    private View mPrevSurprise;
    private View mNextSurprise;

    private ImageView playAudio;
    private ImageView downloadAudio;
    private TextView audioInfoDownload;
    private ImageView downloading;

    private Drawable mActionBarBackgroundDrawable;
    /**
     * Index of this page among the parent's suggestions, read in onActivityCreated before
     * drawArrows uses it.
     */
    private int mPosition;
    private Handler mHandler;

    private LoginManager loginManager;
    private DataManager dataManager;

    /**
     * The audio travels as a Serializable in the arguments, so the page can be rebuilt from its
     * Bundle alongside its position.
     */
    public static SurpriseAudioFragment newInstance(Audio audio, int position) {
        Bundle args = new Bundle();
        args.putSerializable("audio", audio);
        args.putInt("position", position);
        SurpriseAudioFragment f = new SurpriseAudioFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mAudio = (Audio) getArguments().getSerializable("audio");

        View view = inflater.inflate(R.layout.fragment_surprise_detail, container, false);

        TextView title = view.findViewById(R.id.audioInfoTitle);
        title.setText(mAudio.getTitle());

        ImageView logo = view.findViewById(R.id.audioCover);
        ImageView logoBlurred = view.findViewById(R.id.cover_blurred);

        int screenHeight = BlurTransformation.getScreenHeight(getActivity());
        int coverHeight = getResources().getDimensionPixelSize(R.dimen.surprise_detail_img);
        int abcHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        int paddingContent = getResources().getDimensionPixelSize(R.dimen.padding_content);
        int statusBarHeight = GaltetroUtils.getStatusBarHeight(getActivity());
        LinearLayout containerLayout = view.findViewById(R.id.title_layout);
        // The title area gets whatever height is left under the cover, action bar, top and bottom
        // padding and status bar; for example 1920 - 600 - 112 - 32 - 32 - 75 leaves a minimum of
        // 1069 px.
        containerLayout.setMinimumHeight(screenHeight - coverHeight - abcHeight - paddingContent - paddingContent - statusBarHeight);

        String imgurl = mAudio.getImage();
        // The same transformation is used on a smaller resized copy of the image to fill the
        // blurred background behind the cover.
        BlurTransformation transformation = new BlurTransformation(getActivity(), 0);
        int blurredHeight = getResources().getDimensionPixelSize(R.dimen.blurred_sample_img_height);
        int blurredWidth = getResources().getDimensionPixelSize(R.dimen.blurred_sample_img_width);
        // Only a "http:" or "https:" prefix is loaded as a URL. Any other value is opened as a
        // local file path.
        if (imgurl.startsWith("http:") || imgurl.startsWith("https:")) {
            Picasso.with(getActivity().getApplication()).load(imgurl).skipMemoryCache().into(logo);
            Picasso.with(getActivity().getApplication()).load(imgurl).skipMemoryCache().resize(blurredWidth, blurredHeight).transform(transformation).into(logoBlurred);
        } else {
            Picasso.with(getActivity().getApplication()).load(new File(mAudio.getImage())).skipMemoryCache().into(logo);
            Picasso.with(getActivity().getApplication()).load(new File(mAudio.getImage())).skipMemoryCache().resize(blurredWidth, blurredHeight).transform(transformation).into(logoBlurred);
        }

        TextView podcast = view.findViewById(R.id.audioInfoPodcast);
        podcast.setText(mAudio.getPodcasttitle());

        TextView description = view.findViewById(R.id.audio_description);
        description.setText(mAudio.getDescription());

        TextView numLikes = view.findViewById(R.id.numlikes);
        numLikes.setText(String.valueOf(mAudio.getNumlikes()));

        TextView timeDuration = view.findViewById(R.id.audioTime);
        timeDuration.setText(Audio.secondsToHMS(mAudio.getDuration()));

        TextView comments = view.findViewById(R.id.comments);
        comments.setText(String.valueOf(mAudio.getNumcomments()));

        playAudio = view.findViewById(R.id.play_audio);
        downloadAudio = view.findViewById(R.id.download_audio);
        downloading = view.findViewById(R.id.downloading);
        audioInfoDownload = view.findViewById(R.id.audioInfoDownload);

        // Runs before the click listeners are set, so the icons already match the audio's stored
        // state when the page first appears.
        showDownloadState();
        view.findViewById(R.id.show_podcast).setOnClickListener(this);
        view.findViewById(R.id.like_audio).setOnClickListener(this);
        view.findViewById(R.id.numlikes).setOnClickListener(this);
        view.findViewById(R.id.audio_comment).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        downloadAudio.setOnClickListener(this);
        playAudio.setOnClickListener(this);

        mPrevSurprise = view.findViewById(R.id.prev_surprise);
        mNextSurprise = view.findViewById(R.id.next_surprise);
        mPrevSurprise.setOnClickListener(this);
        mNextSurprise.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be read before drawArrows, which compares it against the parent's count.
        mPosition = getArguments().getInt("position");
        drawArrows();
        // These managers exist only from here on, so likeAudio and downloadAudio depend on
        // onActivityCreated having run first.
        loginManager = new LoginManager(getActivity().getApplication());
        dataManager = new DataManager(getActivity().getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause so the page stops receiving events
        // and loader callbacks once it is off screen.
        BusProvider.getInstance().register(this);
        ((SurpriseLoader) getParentFragment()).addSurpriseListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        ((SurpriseLoader) getParentFragment()).removeSurpriseListener(this);
    }

    /**
     * Only hides the previous arrow for the first page; the next arrow is shown when at least one
     * page follows, for example position 2 with size 4 gives 3 < 4 (shown), while size 3 gives 3 <
     * 3 (hidden).
     */
    private void drawArrows() {
        if (mPosition == 0) {
            mPrevSurprise.setVisibility(View.GONE);
        }

        // The parent's count can grow after this page is built, which is why onSurpriseLoaded
        // calls this method again.
        int size = ((SurpriseLoader) getParentFragment()).getSurpriseSize();

        if (mPosition+1 < size) {
            mNextSurprise.setVisibility(View.VISIBLE);
        } else {
            mNextSurprise.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three indicators first and then shows only the one for the current state, so a
     * state outside these four cases leaves the whole area empty.
     */
    private void showDownloadState() {
        Activity activity = getActivity();
        // Skipped when the fragment is detached, since Picasso needs the activity's application.
        if (activity != null) {
            downloading.setVisibility(View.INVISIBLE);
            downloadAudio.setVisibility(View.INVISIBLE);
            audioInfoDownload.setVisibility(View.INVISIBLE);
            switch (mAudio.getDownloadstate()) {
                case Audio.ONLINE:
                    downloadAudio.setVisibility(View.VISIBLE);
                    Picasso.with(activity.getApplication()).load(R.drawable.ic_action_download).into(downloadAudio);
                    break;
                case Audio.DOWNLOADING:
                    downloading.setVisibility(View.VISIBLE);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) downloading.getBackground();
                    // The start is posted to the view's queue rather than called at once, so the
                    // frame animation begins on a later pass of the UI thread.
                    downloading.post(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    });
                    break;
                case Audio.DOWNLOADED:
                    audioInfoDownload.setVisibility(View.VISIBLE);
                    break;

                case Audio.ERROR:
                    downloadAudio.setVisibility(View.VISIBLE);
                    Picasso.with(activity.getApplication()).load(R.drawable.ic_action_error).into(downloadAudio);
                    break;
            }
        }
    }

    /**
     * The state carried by an event for this page's audio is written onto it and redrawn.
     */
    @Subscribe
    public void onDownloadComplete(DownloadChangedEvent event) {
        if (mAudio != null && mAudio.getId() == event.id) {
            mAudio.setDownloadstate(event.state);
            showDownloadState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the like count and tapping the like icon both do the same thing.
            case R.id.numlikes:
                likeAudio();
                break;
            case R.id.like_audio:
                likeAudio();
                break;
            case R.id.download_audio:
                downloadAudio();
                break;
            case R.id.play_audio:
                playAudio();
                break;
            case R.id.show_podcast:
                showPodcast();
                break;
            case R.id.audioInfoPodcast:
                showPodcast();
                break;
            case R.id.show_related:
                showRelated();
                break;
            case R.id.prev_surprise:
                ((SurpriseLoader) getParentFragment()).previousSurprise();
                break;
            case R.id.next_surprise:
                ((SurpriseLoader) getParentFragment()).nextSurprise();
                break;
            case R.id.audio_comment:
                showComment();
                break;
            case R.id.more:
                // The parent supplies the MultiManager, and the selector builds its option dialog
                // for this audio anchored to the tapped view.
                MultiManager multimngr = ((OnMultiManager) getParentFragment()).obtainMultiManager();
                MenuMoreSelector selector = new MenuMoreSelector(mAudio, null, multimngr, "other", null, null);
                selector.showOptionDialog(getActivity(), v);
                break;
        }
    }

    public void showPodcast() {
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.send(MapBuilder.createEvent("infoAudio", "go podcast", "go podcast", null).build());

        Intent intent = new Intent(getActivity(), PodcastActivity.class);
        // The podcast id is narrowed to int before it is passed to PodcastActivity.
        intent.putExtra("podcastid", (int) mAudio.getPodcastid());
        intent.putExtra("extra_podcast_title", mAudio.getPodcasttitle());
        startActivity(intent);
    }

    public void likeAudio() {
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.send(MapBuilder.createEvent("infoAudio", "like", "like", null).build());

        String message;
        // Only a logged-in user gets the like saved under their session; an anonymous user sees
        // only a message asking them to register.
        if (!loginManager.isAnonymous()) {
            dataManager.addToLike(loginManager.getSessionID(), mAudio.getId());
            message = "Te gusta este audio";
        } else {
            message = "Debes registrarte para guardar los audios que te gustan";
        }
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void downloadAudio() {
        Toast.makeText(getActivity(), "Descargando en MIS AUDIOS", Toast.LENGTH_LONG).show();
        // The button disappears straight away so it cannot be tapped again while the request is
        // queued.
        downloadAudio.setVisibility(View.GONE);

        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.send(MapBuilder.createEvent("audio", "download player", "PlayerFragment", null).build());

        ArrayList<String> audioIDs = new ArrayList<String>();
        // The pending list takes ids as strings, so this audio's long id is converted and sent as
        // a one-item list.
        audioIDs.add(Long.toString(mAudio.getId()));

        dataManager.addToPending(loginManager.getSessionID(), audioIDs, "true", null);
        dataManager.getPrefs();

        // Marking the state locally shows the downloading animation at once, without waiting for a
        // DownloadChangedEvent from the bus.
        mAudio.setDownloadstate(Audio.DOWNLOADING);
        showDownloadState();
    }

    public void showRelated() {
        Intent intent = new Intent(getActivity(), RelatedActivity.class);
        intent.putExtra("audioid", (int) mAudio.getId());
        intent.putExtra("subcategoryId", mAudio.getSubcategoryid());
        intent.putExtra("audioTitle", mAudio.getTitle());
        startActivity(intent);
    }

    public void shareAudio() {
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.send(MapBuilder.createEvent("player", "share", "share", null).build());

        // When the page has no audio, the one the playlist is currently playing is shared instead
        // and handed to the hosting PlayerActivity.
        if (mAudio == null) {
            mAudio = PlayList.getInstance().getActualAudio();
            ((PlayerActivity) getActivity()).setCurrentAudio(mAudio);
        }

        if (mAudio != null) {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mAudio.getShareurl());
                startActivity(Intent.createChooser(share, "Compartir audio"));
            } catch (Exception e) {
                if (!getActivity().isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Error al compartir");
                    alertDialog.setMessage("No ha sido posible compartir el audio");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.setIcon(R.drawable.icon);
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Chooses among three cases, and every branch first calls the parent's playOneAudio. If
     * something other than radio is playing, the user picks in a dialog between playing this audio
     * now and queuing it next. If the playlist still has items and has not ended, the audio goes
     * straight in after the current one. Otherwise playback starts with this audio.
     */
    public void playAudio() {
        if (PlayerService.isPlaying() && !PlayList.getInstance().isPlayingRadio()) {
            GaltetroUtils.showWarningPlayListDialog(getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((OnMultiManager) getParentFragment()).playOneAudio();
                    PlayList.getInstance().play(mAudio, getActivity());
                }
            }, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((OnMultiManager) getParentFragment()).playOneAudio();
                    // The copy stored in the local database is used when one exists, falling back
                    // to the page's own audio.
                    Audio audio = DatabaseHelper.getInstance().getAudio(mAudio.getId());
                    PlayList.getInstance().addNextToCurrent(getActivity(), (audio == null ? mAudio : audio));
                }
            }, mAudio);
        } else if (!PlayList.getInstance().isEndPlaylist() && !PlayList.getInstance().isEmpty()) {
            ((OnMultiManager) getParentFragment()).playOneAudio();
            Audio audio = DatabaseHelper.getInstance().getAudio(mAudio.getId());
            PlayList.getInstance().addNextToCurrent(getActivity(), (audio == null ? mAudio : audio));
        } else {
            ((OnMultiManager) getParentFragment()).playOneAudio();
            PlayList.getInstance().play(mAudio, getActivity());
        }

    }

    public void showComment() {
        // The comment screen is added to the activity's content_frame on the back stack, so Back
        // returns to this page.
        final CommentFragment f = CommentFragment.newInstance(mAudio, true);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.content_frame, f).addToBackStack(null).commit();
    }

    @Override
    public void stopDownloads() {

    }

    @Override
    public void onSurpriseLoaded() {
        drawArrows();
    }
}
