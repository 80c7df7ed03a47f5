/*
 * Drives the sliding player panel: a mini player that fades into a full player with like, comment
 * and share actions, above a list that shows the play queue for an audio or the related radios for
 * a radio. Audio details come from a CursorLoader on the local content provider. The loaded row
 * becomes `audio`, which posts showAudio to the handler, queues the first related-audio page and
 * restarts the audio-like loader. Player, queue and download changes arrive as EventBus events
 * between onActivityCreated and onDestroyView. changeAudio and playRadio reset audioId, audio,
 * radio and the paging counters, and swap the child header fragment through updatePlayerFragment;
 * every panel callback is forwarded to that header, which onCreateView already installs.
 */
package com.galtetro.app.ui.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.content.ContentProvider;
import com.galtetro.app.R;
import com.galtetro.app.adapters.PlayListRelatedAudioAdapter;
import com.galtetro.app.adapters.RadioRelatedAdapter;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.api.audios.AddToLikeJob;
import com.galtetro.app.api.audios.DeleteFromLikeJob;
import com.galtetro.app.api.player.RelatedAudiosJob;
import com.galtetro.app.api.radio.AddRadioToLikeJob;
import com.galtetro.app.api.radio.DeleteRadioFromLikeJob;
import com.galtetro.app.api.radio.RadioRelatedJob;
import com.galtetro.app.downloader.DownloadChangedEvent;
import com.galtetro.app.listener.AudioActionListener;
import com.galtetro.app.interfaces.PlayerCallbacks;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioLike;
import com.galtetro.app.model.Comment;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Radio;
import com.galtetro.app.model.RadioLike;
import com.galtetro.app.model.RadioRelated;
import com.galtetro.app.model.ResponseStatus;
import com.galtetro.app.model.Screen;
import com.galtetro.core.user.UserPreferences;
import com.galtetro.app.player.Action;
import com.galtetro.app.player.PlayerEvent;
import com.galtetro.app.player.PlayerHost;
import app.playback3.PlayerManager;
import com.galtetro.app.player.PlayerState;
import app.playback3.PlaybackStatus;
import app.playqueue.PlayQueueManager;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.billing.SessionProvider;
import com.galtetro.app.ui.LoadingFooterFragment;
import app.radio.similar.RadioPlayerFragment;
import com.galtetro.app.ui.view.audio.AudioActivity;
import com.galtetro.app.util.AppUtils;
import com.galtetro.app.util.CircleTransform;
import com.galtetro.app.util.DialogCallback;
import com.galtetro.app.util.DialogUtils;
import logging.Logger;
import com.mobeta.android.dslv.DragSortListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Playlist fragment
 */
public class PlaylistFragment extends LoadingFooterFragment implements LoaderManager.LoaderCallbacks<Cursor>, PlayerCallbacks, SlidingUpPanelLayout.PanelSlideListener {

	/**
	 * Set true by the first related-radios cursor so that it triggers loadNextPage only once per
	 * showRadio, which resets it to false.
	 */
	private boolean radioRelatedLoaded = false;
	/**
	 * Created with the looper of the thread that builds the fragment; used to post layout and
	 * audio updates and to remove the context tip after 5000 ms.
	 */
	private Handler handler = new Handler();

	/**
	 * Highest related-audio page whose job has been queued; loadNextPage queues only when
	 * currentPage exceeds it. After a failed reply it falls back to loadedAudiosPage so the page
	 * can be asked for again.
	 */
	private int relatedAudiosPage;
	/**
	 * Highest page whose successful reply was appended to the adapter; replies for that page or an
	 * earlier one are dropped.
	 */
	private int loadedAudiosPage;

	/**
	 * Every loader id is handled in handleLoadResult.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		handleLoadResult(loader, c);
	}

	/**
	 * Id of the shown audio. It is read from the "id" argument in onCreateView, changed by
	 * changeAudio and set to -1 by playRadio. It is the selection argument of the audio loader and
	 * the filter for PlaybackStatus events.
	 */
	private long audioId;

	// Audio
	private Audio audio;
	/**
	 * A non-null radio puts the fragment in radio mode: the list shows related radios, comments
	 * and share are hidden, likes go to the radio jobs, and audio rows from the loader are not
	 * applied.
	 */
	private Radio radio;

	// Adapter
	private PlayListRelatedAudioAdapter audioAdapter;
	/**
	 * Created only in showRadio, which also starts the related_radios_loader whose cursor is
	 * handed to it.
	 */
	private RadioRelatedAdapter radioAdapter;

	// List view
	private ListView listView7;

	/**
	 * Second list header, holding the sort-mode settings button; its children are hidden in radio
	 * mode and when the queue holds fewer than two audios.
	 */
	private RelativeLayout headerPlaylistLayout;

	// Player header
	private View headerPlayerView;

	// Buttons
	private ImageView playButton;
	/**
	 * Its tag holds the Boolean like state written by the radio_liked and audio_liked loaders; the
	 * likes click reads it to choose between adding and removing a like.
	 */
	private ImageView likesButton;

	/**
	 * relativeImageLayout, infoThumbnailView and playButton form the mini player;
	 * collapsePlayerLayout, actionButtonsView and radioTitleView form the expanded player.
	 * onPanelSlide and updateLayoutForState switch between the two sets.
	 */
	private RelativeLayout collapsePlayerLayout;
	private RelativeLayout relativeImageLayout;
	private View commentsLayout;
	private View shareButton;
	private ImageView settingsButton;
	private TextView commentsBadge;
	private View likesLayout;
	private TextView likesBadge;
	private View infoThumbnailView;
	private View actionButtonsView;
	private View radioTitleView;

	@BindView(R.id.player_thumbnail_title)
	TextView mThumbnailTitle;

	@BindView(R.id.player_thumbnail_subtitle)
	TextView mThumbnailSubtitle;

	/**
	 * Parent of the temporary tip view that showContextTip adds and later removes.
	 */
	@BindView(R.id.container)
	RelativeLayout mContainer;
	private ImageView thumbnailImage;

	// Player fragment
	private SlidingUpPanelLayout.PanelSlideListener panelListener;
	/**
	 * Taken from the host activity in onCreateView. The list is registered as its scrollable view,
	 * and disableScrolling clears that while a row is dragged.
	 */
	private SlidingUpPanelLayout slidingPanel;

	// Dialog panel
	private AlertDialog moreAudiosDialog;

	/**
	 * Last slide offset seen; comparing it with the new offset tells onPanelSlide whether the
	 * panel is opening or closing. onActivityCreated resets it to 0.
	 */
	private float panelOffset;

	/**
	 * Progress dialog from showProgress; HIDE_LOADING dismisses it and clears the reference, and
	 * each showProgress call overwrites it.
	 */
	private ProgressDialog loadingDialog2;

	/**
	 * Factory method to generate a new instance of the fragment given an audio id
	 *
	 */
	public static PlaylistFragment newInstance(long audioId) {
		Bundle args = new Bundle();
		// Read back as audioId in onCreateView.
		args.putLong("id", audioId);
		PlaylistFragment fragment = new PlaylistFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Factory method to generate a new instance of the fragment given a related radios list
	 *
	 */
	public static PlaylistFragment newRadioInstance(Radio radio) {
		Bundle args = new Bundle();
		// This bundle has no "id" key, so onCreateView reads audioId as 0, Bundle's default for a
		// missing long.
		args.putParcelable("radio", radio);
		PlaylistFragment fragment = new PlaylistFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public PlaylistFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Receives the radio from args as parameter
		if (getArguments() != null && getArguments().containsKey("radio")) {
			// Read here so that the radio is already set when onCreateView calls
			// updatePlayerFragment, which then installs the radio header instead of the audio one.
			radio = getArguments().getParcelable("radio");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_playlist_player, container, false);
		// Must run before mThumbnailTitle and the other bound views are touched below.
		ButterKnife.bind(this, view);

		// Header player
		headerPlayerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_player, null, true);

		// Sets playlist header layout
		headerPlaylistLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.header_player_playlist, null, true);
		// Toggles drag-sort edit mode on the queue list through toggleDragSorting.
		settingsButton = headerPlaylistLayout.findViewById(R.id.buttonSettings);
		settingsButton.setOnClickListener(buttonClickListener);

		// Gets audioId which is parameter of the playlist fragment
		Bundle args = getArguments();
		// Both factories set arguments, so args is non-null here. audioId and radio must be set
		// before updatePlayerFragment, which picks the header fragment from them.
		audioId = args.getLong("id");
		updatePlayerFragment();

		// Buttons
		likesButton = view.findViewById(R.id.likes_button);
		view.findViewById(R.id.top_bar_click).setOnClickListener(buttonClickListener);

		// Layouts
		infoThumbnailView = view.findViewById(R.id.info_thumbnail);
		actionButtonsView = view.findViewById(R.id.action_buttons);
		commentsLayout = view.findViewById(R.id.comments_layout);
		commentsLayout.setOnClickListener(buttonClickListener);
		likesLayout = view.findViewById(R.id.likes_layout);
		likesLayout.setOnClickListener(buttonClickListener);
		shareButton = view.findViewById(R.id.share_button);
		shareButton.setOnClickListener(buttonClickListener);


		// Badges
		likesBadge = view.findViewById(R.id.badge_likes);
		commentsBadge = view.findViewById(R.id.badge_comments);

		// Player views
		mThumbnailTitle.setSelected(true);

		thumbnailImage = view.findViewById(R.id.player_thumbnail);
		playButton = view.findViewById(R.id.player_play_button);
		playButton.setOnClickListener(buttonClickListener);

		radioTitleView = view.findViewById(R.id.radioTitle);

		// Sliding panel to manage touch events
		slidingPanel = ((PlayerHost) getActivity()).getSlidingPanel();
		// The collapse arrow and the mini-player image both route to buttonClickListener, which
		// collapses or expands the panel through the host activity.
		collapsePlayerLayout = view.findViewById(R.id.collapse_player);
		relativeImageLayout = view.findViewById(R.id.relative_image);
		collapsePlayerLayout.setOnClickListener(buttonClickListener);
		relativeImageLayout.setOnClickListener(buttonClickListener);

		return view;
	}

	/**
	 * 	Sets onClickListener to click navigate to the next fragment screen (comments, share, register, anonymous user)
	 *
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes clicks from this fragment's views and from the anonymous-user dialog's
			// register button, since showAnonymousDialog wires that button to the same listener.
			switch (v.getId()) {
				case R.id.share_button:
					if (getActivity() != null && audio != null && audio.getTitle() != null) {
						AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.share_player);
						AppUtils.shareText(getActivity(), getActivity().getString(R.string.share_text, audio.getTitle()) + " " + audio.getShareurl());
					}
					break;
				case R.id.registerButton:
					// Navigate to register fragment screen
					SessionProvider.getInstance(getActivity()).showRegister(getActivity());
					break;
				case R.id.buttonSettings:
					toggleDragSorting();
					break;
				case R.id.likes_layout:
					// Anonymous users only get the register prompt; no like job is queued for
					// them.
					UserPreferences userPreferences = new UserPreferences(getActivity());
					// Show anonymous dialog, this may happen
					if (userPreferences.isAnonymous()) {
						showAnonymousDialog();
						break;
					}
					// check if liked
					Boolean isLiked = (Boolean) likesButton.getTag();
					if (radio == null) {
						if (audio != null && (isLiked != null && isLiked)) {
							// The badge is changed optimistically before the job runs and must
							// hold an integer here, as set by showAudio, showRadio or an earlier
							// click. For example, a badge reading 1 on a liked audio becomes 0,
							// and updateLikesBadge then hides it.
							likesBadge.setText(Integer.toString(Integer.parseInt(likesBadge.getText().toString()) - 1));
							GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteFromLikeJob(userPreferences.getSession(), audio));
						} else if (audio != null) {
							AppUtils.trackEvent(getActivity(), Analytics.AUDIO, R.string.like_player);
							Toast.makeText(getActivity(), R.string.player_add_to_like_audio, Toast.LENGTH_SHORT).show();
							likesBadge.setText(Integer.toString(Integer.parseInt(likesBadge.getText().toString()) + 1));
							GaltetroJobManager.getInstance(getActivity()).addJob(new AddToLikeJob(new UserPreferences(getActivity()).getSession(), audio));
						}
					} else {
						if (isLiked != null && isLiked) {
							likesBadge.setText(Integer.toString(Integer.parseInt(likesBadge.getText().toString()) - 1));
							GaltetroJobManager.getInstance(getActivity()).addJob(new DeleteRadioFromLikeJob(getActivity(), new UserPreferences(getActivity()).getSession(), radio));
						} else {
							AppUtils.trackEvent(getActivity(), Analytics.RADIO, R.string.like_player);
							Toast.makeText(getActivity(), R.string.player_add_to_like_radio, Toast.LENGTH_SHORT).show();
							likesBadge.setText(Integer.toString(Integer.parseInt(likesBadge.getText().toString()) + 1));
							GaltetroJobManager.getInstance(getActivity()).addJob(new AddRadioToLikeJob(getActivity(), new UserPreferences(getActivity()).getSession(), radio));
						}
					}
					// Hides the badge once the count drops to 0 or below.
					updateLikesBadge();
					break;
				case R.id.comments_layout:
				// Only audios have comments; in radio mode this layout is hidden and nothing
				// happens here.
				if (audio != null) {
				getContext().startActivity(AudioActivity.Companion.createCommentIntent(getContext(),
						audio.getId(),
						Comment.Type.AUDIO,
						Screen.PLAYER,
						null,
						null,
						null,
						false,
						null,
						audio));
				}
					break;
				case R.id.top_bar_click:
				// The top bar and the mini-player image both expand the panel.
				case R.id.relative_image:
					if (getActivity() != null) {
						((PlayerHost) getActivity()).expandPlayer();
					}
					break;
				case R.id.collapse_player:
					if (getActivity() != null) {
						((PlayerHost) getActivity()).collapsePlayer();
					}
					break;
                case R.id.player_play_button:
                    // In audio mode, analytics are logged only when playback is being started
                    // (state not PLAYING) before toggling. A radio is toggled through the player
                    // manager instead.
                    if (radio == null && getActivity() != null) {
						if (PlayerManager.getInstance(getActivity()).getPlayerState() != PlayerState.PLAYING) {
							// Label is the podcast title followed by the podcast id in
							// parentheses, for example "Title (42)", or empty when no audio is
							// loaded.
							String analyticsLabel = (audio != null) ? audio.getPodcasttitle() + " (" + audio.getPodcastid() + ")" : "";
							AppUtils.trackAnalyticsAction(getActivity(), Analytics.AUDIO, getString(R.string.play_from_mini_player), analyticsLabel);
						}
						PlayerManager.getInstance(getActivity()).playPause();
                    } else {
						PlayerManager.getInstance(getActivity()).togglePlayRadio(radio, getString(R.string.play_from_mini_player));
                    }
                    break;
			}
		}
	};

	/**
	 * Sends click action when a radio is selected from the playlist
	 *
	 */
	View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each related-radio row carries its Radio under R.id.radio_tag; a row without one is
			// ignored.
			Radio radio = (Radio) view.getTag(R.id.radio_tag);
			if (radio != null) {
				PlayerManager.getInstance(getActivity()).playRadio(radio, getString(R.string.play_radio_from_player));
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list must be a DragSortListView, because the sort and drag code below casts it to
		// one.
		listView7 = getListView();
		// Registering the list lets the sliding panel tell list scrolls apart from panel drags.
		slidingPanel.setScrollableView(listView7);
		mThumbnailTitle.setText("");
		mThumbnailSubtitle.setText("");
		// Loader initialization
		getLoaderManager().initLoader(R.id.loader_playlist_audio, null, this);
		// Starts with no data; showAudio replaces this adapter each time an audio is shown.
		audioAdapter = new PlayListRelatedAudioAdapter(getActivity(), getChildFragmentManager(), null, this, (AudioActionListener) getActivity());
		// Headers are added before setAdapter, player header first, then the playlist header.
		listView7.addHeaderView(headerPlayerView);
		listView7.addHeaderView(headerPlaylistLayout);
		listView7.setAdapter(audioAdapter);

		// Radio mode shows the radio and loads its like state. Audio mode feeds a PlaybackStatus
		// built from the service's current state, so the play button matches playback at once.
		if (radio != null) {
			showRadio(radio);
			getLoaderManager().restartLoader(R.id.radio_liked, null, this);
		} else {
			PlayerState state = PlayerService.getCurrentState();
			onEventMainThread(new PlaybackStatus(audioId, state));
		}
		// registerSticky delivers the latest sticky event of each subscribed type right away. It
		// comes after the adapter and views exist because the handlers touch them.
		EventBus.getDefault().registerSticky(this);
		panelOffset = 0;
	}

	/**
	 * Start method when playlist fragment is opened
	 *
	 */
	@Override
	public void onStart() {
		super.onStart();
		// If the queue moved on while the fragment was stopped, the new current audio is loaded;
		// playAudio reloads only when the id differs.
		Audio audio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
		if (radio == null && audio != null && !audio.equals(this.audio)) {
			playAudio(audio.getId());
		}

		// Checks if play button must be paused
		PlayerState state = PlayerManager.getInstance(getActivity()).getPlayerState();
		// audioId > 0 excludes radio mode (-1) and the radio instance (0). The status is posted on
		// the bus, so this fragment's own PlaybackStatus handler refreshes the play button.
		if (state != null && audioId > 0 && state != PlayerState.ERROR) {
			PlaybackStatus event = new PlaybackStatus(audioId, state);
			EventBus.getDefault().post(event);
		}

		if (slidingPanel != null && slidingPanel.getPanelState() != null) {
			// The layout is resynced to the current panel state through a posted update.
			scheduleLayoutUpdate(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
		}
		loadPreferences();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerSticky in onActivityCreated; after this, no event handler touches the
		// destroyed views.
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Method to load bottom pages to give ability to play endless play
	 *
	 */
	@Override
	protected void loadNextPage() {
		// Requests each related-audio page once, unless its request failed. A job is queued only when currentPage is
		// past the last requested page, e.g. currentPage 1 after changeAudio reset
		// relatedAudiosPage to 0.
		if (audio != null && radio == null && currentPage > relatedAudiosPage) {
			RelatedAudiosJob j= new RelatedAudiosJob(getActivity(), audio, currentPage);
			GaltetroJobManager.getInstance(getActivity()).addJob(j);
			// The page is recorded before the reply arrives, so repeated scroll-triggered calls
			// for the same page do not queue it twice.
			relatedAudiosPage = currentPage;
		} else if (audio == null && radio != null) {
			// Radio mode keeps no page counter: each call queues a RadioRelatedJob for
			// currentPage, and the radio's subcategory id must parse as a long.
			RadioRelatedJob j = new RadioRelatedJob(getActivity().getApplication(), Long.parseLong(radio.getSubcategoryid()), "es", currentPage);
			GaltetroJobManager.getInstance(getActivity().getApplication()).addJob(j);
		}
	}
	/**
	 * Method when related audios are loaded
	 *
	 */
	public void onEventMainThread(RelatedAudiosJob.Response result) {
		// Drops a reply for a page already applied, so a late or repeated reply cannot append the
		// same audios twice. With page 2 loaded, replies for page 1 or 2 are ignored. changeAudio
		// resets the counter to 0 so page 1 of a new audio passes; a late reply for the audio shown
		// before is dropped by its audio id. An error reply carries neither and is always handled.
		if (result.getStatus() == ResponseStatus.SUCCESS && (loadedAudiosPage >= result.getRequestedPage()
				|| audio == null || result.getAudioId() != audio.getId())) {
			return;
		}

		if (result.getStatus() == ResponseStatus.SUCCESS) {

			// Appends the reply's audios below the rows already shown.
			audioAdapter.addAudios(result.getData());
			loadedAudiosPage = result.getRequestedPage();

			boolean hasResults = (result.getData() != null && result.getData().size() > 0);
			// The footer gets currentPage + 1 on success and currentPage on failure, so a failed
			// page is asked for again.
			handleResponse(result.getStatus(), hasResults, currentPage + 1);

		} else {
			if (AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), R.string.error_dialog_body,
						Toast.LENGTH_LONG).show();
			}
			// Rolls the request counter back so loadNextPage can requeue the failed page. For
			// example, with page 1 loaded and page 2 failing, relatedAudiosPage becomes 1, and
			// currentPage 2 passes the guard again.
			relatedAudiosPage = loadedAudiosPage;
			handleResponse(result.getStatus(), false, currentPage);
		}
	}

	/**
	 * Method when related radios are loaded
	 *
	 */
	public void onEventMainThread(RadioRelatedJob.Response result) {

		// Radios in the reply are not added to an adapter here. The list shows the
		// related_radios_loader cursor, and this reply only drives the footer.
		if (result.getStatus() == ResponseStatus.SUCCESS) {

			boolean hasResults = (result.getRadios() != null && result.getRadios().size() > 0);
			handleResponse(result.getStatus(), hasResults, currentPage + 1);

		} else {
			if (AppUtils.isNetworkAvailable(getActivity())) {
				Toast.makeText(getActivity(), R.string.error_dialog_body,
						Toast.LENGTH_LONG).show();
			}
			handleResponse(result.getStatus(), false, currentPage);
		}
	}

	/**
	 * Loads user preferences
	 *
	 */
	public void loadPreferences() {
		UserPreferences userPreferences = new UserPreferences(getActivity());
	}

	/**
	 * Method when player state updates to refresh which songs are played or paused
	 *
	 */
	public void onEventMainThread(PlaybackStatus event) {

		// Checks if play button must be paused
		if (event.getAudioId() == audioId && event.getState() != null &&
				event.getState() != PlayerState.BUFFERING && event.getState() != PlayerState.SPEED_CHANGED) {
			updatePlayButton(event.getState());
		}

	}

	public void onEventMainThread(PlayerEvent event) {

		// Checks if play button must be paused
		if (radio != null && event.getId() == radio.getId() && event.getState() != null && event.getState() != PlayerState.BUFFERING) {
			updatePlayButton(event.getState());
		}

	}

	/**
	 * Handles the player actions posted on the event bus
	 *
	 */
	@Override
	public void onEventMainThread(Action action) {
		switch (action) {

			case PREVIOUS:
			case NEXT:
				// The queue must have a current audio here. changeAudio is forced with
				// fromPlaylist true, so it reloads even if the id is unchanged.
				Audio currentQueueAudio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
				audioId = currentQueueAudio.getId();
				changeAudio(audioId, true);
				break;

			case LOAD_MORE_AUDIOS:

				final UserPreferences userPreferences = new UserPreferences(getActivity());

				// On Wi-Fi the progress dialog shows at once. Otherwise a confirm dialog opens
				// only when none is already open and wifi-only listening is off; with that setting
				// on and no Wi-Fi, nothing is shown.
				if (AppUtils.isWifiConnected(getContext())) {
					Logger.debug("LOAD MORE AUDIOS WIFI ON");
					showProgress();
				} else if (this.moreAudiosDialog == null && !userPreferences.isListenWifi()) {

					this.moreAudiosDialog = DialogUtils.createConfirmDialog(getActivity(), R.string.continuous_playback_title, R.string.load_more_audios, R.string.dialog_button_yes, R.string.dialog_button_no, new DialogCallback() {
						@Override
						public void onPositive(DialogInterface dialog) {
							showProgress();
							moreAudiosDialog = null;
						}

						@Override
						public void onNegative(DialogInterface dialog) {
							moreAudiosDialog = null;
						}
					});

					moreAudiosDialog.show();
				}

				// Clears every sticky event on the default bus, not just this action, so a later
				// registerSticky replays none of them.
				EventBus.getDefault().removeAllStickyEvents();
				break;

			case SHOW_LOADING:
				showProgress();
				break;

			case HIDE_LOADING:
				if (loadingDialog2 != null) {
					loadingDialog2.dismiss();
					loadingDialog2 = null;
				}
				break;

			case AUDIO_ADDED:
				// Ignored while a radio is the current track; otherwise the fragment switches to
				// the queue's current audio.
				if (!(PlayerManager.getInstance(getActivity()).getCurrentTrack() instanceof Radio)) {
					Audio audio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
					if (audio != null) {
						changeAudio(audio.getId(), true);
					}
				}
				break;

			case CHROMECAST_ERROR:
				DialogUtils.showMessage(getActivity(), R.string.chromecast_error_rtmp, R.string.ok);
				break;

			default:
				// Remaining actions go to the LoadingFooterFragment handler.
				super.onEventMainThread(action);
				break;

		}
	}

	/**
	 * Method when download status changes
	 *
	 */
	public void onEventMainThread(DownloadChangedEvent event) {
		if (audioAdapter != null) {
			// Lets the adapter refresh the row of the audio whose download state changed.
			audioAdapter.updateAudio(event.audio);
		}
	}

	/**
	 * Updates play status to show play icon
	 *
	 */
	private void updatePlayButton(PlayerState state) {
		// Every state except PLAYING, for example PAUSED, ERROR or null, shows the play icon.
		playButton.setImageResource(state == PlayerState.PLAYING ? R.drawable.player_pause : R.drawable.player_play);
	}

	/**
	 * Toggles drag sorting of the items on the adapter list view
	 *
	 */
	public void toggleDragSorting() {
		// Flips the adapter's edit mode, enables dragging to match, and swaps the settings button
		// between the grey settings look and the white close look; invalidateViews redraws the
		// rows for the new mode.
		if (audioAdapter.isEditMode()) {
			audioAdapter.setEditMode(false);
			((DragSortListView) listView7).setDragEnabled(false);
			settingsButton.setBackgroundResource(R.drawable.grey_button);
			settingsButton.setImageResource(R.drawable.ic_settings);
		} else {
			audioAdapter.setEditMode(true);
			((DragSortListView) listView7).setDragEnabled(true);
			settingsButton.setBackgroundResource(R.drawable.filter_white_button);
			settingsButton.setImageResource(R.drawable.ic_filter_close);
		}
		listView7.invalidateViews();

	}

	/**
	 * Sets white background when edit mode is on or grey background when it is off
	 *
	 */
	public void updateSortButton() {
		// Applies the same button look as toggleDragSorting without changing the mode; showAudio
		// calls it after installing a new adapter.
		if (audioAdapter.isEditMode()) {
			settingsButton.setBackgroundResource(R.drawable.filter_white_button);
			settingsButton.setImageResource(R.drawable.ic_filter_close);
		} else {
			settingsButton.setBackgroundResource(R.drawable.grey_button);
			settingsButton.setImageResource(R.drawable.ic_settings);
		}
		listView7.invalidateViews();
	}

	/**
	 * Get notified when the loader is created.
	 * It will trigger the query in the background thread.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Loaders built here: the current audio row, the radio or audio like rows, and the related
		// radios of the radio's subcategory.
		switch (id) {
			case R.id.loader_playlist_audio:
				String[] selectionArgsAudioIds = new String[]{String.valueOf(audioId)};
				return new CursorLoader(getActivity().getApplication(),
						ContentProvider.createUri(Audio.class, null), null,
						"_id=?",
						selectionArgsAudioIds, null);
			case R.id.radio_liked:
				if (radio != null) {
					String[] selectionArgsRadiosLiked = new String[]{String.valueOf(radio.getId())};
					return new CursorLoader(getActivity(), ContentProvider.createUri(RadioLike.class, null), null,
							"radio = ?",
							selectionArgsRadiosLiked, null);
				}
				// Without a radio it falls through to the related radios query
			case R.id.related_radios_loader:
				// radio is dereferenced here, so this loader is started only in radio mode
				// (showRadio), or reached through the fall-through above.
				String[] selectionArgsSubCategoryIds = new String[]{radio.getSubcategoryid()};
				return new CursorLoader(getActivity().getApplication(),
						ContentProvider.createUri(RadioRelated.class, null), null,
						"radio IN (SELECT _id FROM Radio where subcategoryid = ?)",
						selectionArgsSubCategoryIds, "_id ASC");
			case R.id.audio_liked:
				// Needs a loaded audio; it is restarted only from handleLoadResult after audio is
				// set. Only likes with deleted = "0" count.
				String[] selectionArgsLikes = new String[]{String.valueOf(audio.getId()), "0"};
				return new CursorLoader(getActivity(), ContentProvider.createUri(AudioLike.class, null), null,
						"audio = ? AND deleted=?",
						selectionArgsLikes, null);
			default:
				return null;
		}
	}

	/**
	 * When loads results on each related loader, it sends results to each method
	 *
	 */
	public void handleLoadResult(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case R.id.loader_playlist_audio:
				// An empty cursor fails moveToFirst and changes nothing.
				if (data != null && data.moveToFirst()) {
					long audioId = data.getLong(data.getColumnIndex("_id"));
					int numComments = data.getInt(data.getColumnIndex("numcomments"));
					// The comments badge is rewritten only when the count differs, then its
					// visibility is updated.
					if (AppUtils.toInt(commentsBadge.getText().toString()) != numComments) {
						commentsBadge.setText(String.valueOf(numComments));
						updateCommentsBadge();
					}
					// A row for a different audio is applied only in audio mode. audio is set
					// before loadNextPage, which needs it; isAdded keeps a detached fragment from
					// using its loader manager.
					if ((audio == null || !audio.getId().equals(audioId)) && radio == null) {
						audio = new Audio(data);
						scheduleAudioUpdate(audio);
						loadNextPage();
						if (isAdded()) {
							getLoaderManager().restartLoader(R.id.audio_liked, null, this);
						}
					} else if (audio != null && audio.getId().equals(audioId)) {
						// Same audio, refresh the playlist rows
						ArrayList<Audio> currentAudios = PlayQueueManager.getInstance(getActivity()).copyQueue();
						if (currentAudios != null && currentAudios.size() > 1 && listView7 != null) {
							listView7.invalidateViews();
						}
					}
				}
				break;
			case R.id.radio_liked:
			case R.id.audio_liked:
				// Any matching like row shows the disabled heart and tags the button true; an
				// empty or null cursor tags it false.
				if (data != null && data.getCount() > 0) {
					likesButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_heart_disabled));
					likesButton.setTag(true);
				} else {
					likesButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_heart));
					likesButton.setTag(false);
				}
				break;
			case R.id.related_radios_loader:
				// The first related-radios cursor after showRadio also requests page 1 of related
				// radios.
				radioAdapter.updateCursor(data);
				if (!radioRelatedLoaded) {
					radioRelatedLoaded = true;
					loadNextPage();
				}
				break;
		}
	}

	/**
	 * Called when a loader is reset; clears the current audio
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		// Runs for any loader and clears audio, so the next audio row load is treated as a new
		// audio.
		audio = null;
	}

	/* Listener for player fragment panel */

	/**
	 * When sliding panel offset changes, fades the mini player and full player views and stores the offset
	 *
	 */
	@Override
	public void onPanelSlide(View view, float offset) {

		// Worked example while opening at offset 0.25: alpha is 63.75, the mini title colour alpha
		// becomes round(255 - 127.5) = 128, and the thumbnail and play button alpha become 0.5. At
		// offset 0.5 the play button alpha reaches 0, and the expanded views take over.
		float alpha = offset * 255;
		// A fully open panel gets the whole expanded layout through a posted update instead of a
		// fade.
		if (offset == 1) {
			scheduleLayoutUpdate(true);
			panelOffset = offset;
		} else if (panelOffset < offset) {
			panelOffset = offset;
			mThumbnailTitle.setTextColor(Color.argb(Math.round(255 - (alpha * 2)), 106, 117, 129));
			mThumbnailSubtitle.setTextColor(Color.argb(Math.round(255 - (alpha * 2)), 106, 117, 129));
			thumbnailImage.setAlpha(1 - (2 * offset));
			playButton.setAlpha(1 - (2 * offset));
			listView7.setAlpha(offset);
			if ((1 - playButton.getAlpha()) >= 1) {
				relativeImageLayout.setVisibility(View.GONE);
				infoThumbnailView.setVisibility(View.GONE);
				playButton.setVisibility(View.GONE);
				collapsePlayerLayout.setVisibility(View.VISIBLE);
				collapsePlayerLayout.setAlpha(offset);
				actionButtonsView.setVisibility(View.VISIBLE);
				actionButtonsView.setAlpha(offset);
				if (radio == null) {
					commentsLayout.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);
					commentsLayout.setAlpha(offset);
					shareButton.setAlpha(offset);
					radioTitleView.setVisibility(View.GONE);
				} else {
					commentsLayout.setVisibility(View.GONE);
					shareButton.setVisibility(View.GONE);
					radioTitleView.setVisibility(View.VISIBLE);
					radioTitleView.setAlpha(offset);
				}
			}
		} else if (panelOffset > offset) {
			// Closing: the expanded views fade with the offset. Once the collapse layout's alpha
			// drops below 0.5, the mini player returns at alpha 1 - offset; for example at 0.4 the
			// views get 0.6 and the text colour alpha is 255 - 102 = 153.
			panelOffset = offset;
			collapsePlayerLayout.setAlpha(offset);
			listView7.setAlpha(offset);
			actionButtonsView.setAlpha(offset);
			if (radio != null) {
				radioTitleView.setAlpha(offset);
			} else {
				commentsLayout.setAlpha(offset);
				shareButton.setAlpha(offset);
				radioTitleView.setVisibility(View.GONE);
			}
			if (collapsePlayerLayout.getAlpha() < 0.5f) {
				actionButtonsView.setVisibility(View.GONE);
				radioTitleView.setVisibility(View.GONE);
				collapsePlayerLayout.setVisibility(View.GONE);
				relativeImageLayout.setVisibility(View.VISIBLE);
				infoThumbnailView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				mThumbnailTitle.setVisibility(View.VISIBLE);
				mThumbnailSubtitle.setVisibility(View.VISIBLE);
				thumbnailImage.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				relativeImageLayout.setAlpha(1 - offset);
				infoThumbnailView.setAlpha(1 - offset);
				playButton.setAlpha(1 - offset);
				thumbnailImage.setAlpha(1 - offset);
				playButton.setAlpha(1 - offset);
				mThumbnailTitle.setTextColor(Color.argb(Math.round(255 - alpha), 106, 117, 129));
				mThumbnailSubtitle.setTextColor(Color.argb(Math.round(255 - alpha), 106, 117, 129));
				updatePlayButton(PlayerManager.getInstance(getActivity()).getPlayerState());
			}

		}
		// Forwarded to the child header on every slide, after the local views are updated.
		panelListener.onPanelSlide(view, offset);

	}

	/**
	 * On sliding panel state changes, it manages which state should be triggered by each state
	 *
	 */
	@Override
	public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
		Logger.debug("PANGEL STATE CHANGED");
		// Each new state is forwarded to the child header. COLLAPSED also loads the queue's
		// current audio if it changed, scrolls the list to the top and resets the footer; EXPANDED
		// also tracks the screen.
		switch (newState) {
			case COLLAPSED:
				this.onRegisterClick(view);
				break;
			case ANCHORED:
				onPanelAnchored(view);
				break;
			case EXPANDED:
				onPanelExpanded(view);
				AppUtils.trackScreen(getActivity(), getString(radio != null ? R.string.player_radio : R.string.player_audio));
				break;
			case HIDDEN:
				this.onPanelHidden(view);
				break;
		}
	}

	/**
	 * Loads the current queue audio if needed, forwards the collapsed state to the player header
	 * and scrolls the playlist back to the top
	 *
	 */
	public void onRegisterClick(View view) {
		Audio audio = PlayQueueManager.getInstance(getActivity()).currentAudioOrNull();
		if (radio == null && audio != null && !audio.equals(this.audio)) {
			playAudio(audio.getId());
		}
		// Forwards COLLAPSED as both the previous and the new state.
		panelListener.onPanelStateChanged(view, SlidingUpPanelLayout.PanelState.COLLAPSED, SlidingUpPanelLayout.PanelState.COLLAPSED);

		if (listView7 != null) {
			listView7.setSelection(0);
		}

		resetLoadingFooter();
	}

	/**
	 * Forwards the expanded state to the player header
	 *
	 */
	public void onPanelExpanded(View view) {
		panelListener.onPanelStateChanged(view, SlidingUpPanelLayout.PanelState.EXPANDED, SlidingUpPanelLayout.PanelState.EXPANDED);

	}

	/**
	 * Forwards the anchored state to the player header
	 *
	 */
	public void onPanelAnchored(View view) {
		panelListener.onPanelStateChanged(view, SlidingUpPanelLayout.PanelState.ANCHORED, SlidingUpPanelLayout.PanelState.ANCHORED);
	}

	/**
	 * Forwards the hidden state to the player header
	 *
	 */
	public void onPanelHidden(View view) {
		panelListener.onPanelStateChanged(view, SlidingUpPanelLayout.PanelState.HIDDEN, SlidingUpPanelLayout.PanelState.HIDDEN);
	}

	/**
	 * Schedules a new layout, in order to make the animation smoother
	 */
	private void scheduleLayoutUpdate(final boolean expand) {
		// Runs the layout change on a later pass of the handler, not inside the current panel or
		// lifecycle callback.
		handler.post(() -> updateLayoutForState(expand));
	}

	private void updateLayoutForState(boolean expand) {
		// Expanded: full player with the list at full opacity; radio mode hides comments and share
		// and shows the radio title. Collapsed: mini player, with the play icon refreshed from the
		// player state.
		if (expand) {

			relativeImageLayout.setVisibility(View.GONE);
			collapsePlayerLayout.setVisibility(View.VISIBLE);
			collapsePlayerLayout.setAlpha(1.0f);

			infoThumbnailView.setVisibility(View.GONE);
			if (radio == null) {
				actionButtonsView.setVisibility(View.VISIBLE);
				actionButtonsView.setAlpha(1.0f);
				commentsLayout.setVisibility(View.VISIBLE);
				commentsLayout.setAlpha(1.0f);
				shareButton.setVisibility(View.VISIBLE);
				shareButton.setAlpha(1.0f);
			} else {
				actionButtonsView.setVisibility(View.VISIBLE);
				actionButtonsView.setAlpha(1.0f);
				commentsLayout.setVisibility(View.GONE);
				shareButton.setVisibility(View.GONE);
			}
			playButton.setVisibility(View.GONE);
			radioTitleView.setVisibility(radio != null ? View.VISIBLE : View.GONE);
			radioTitleView.setAlpha(1.0f);
			listView7.setVisibility(View.VISIBLE);
			listView7.setAlpha(1.0f);

		} else {

			relativeImageLayout.setVisibility(View.VISIBLE);
			relativeImageLayout.setAlpha(1.0f);

			collapsePlayerLayout.setVisibility(View.GONE);
			infoThumbnailView.setVisibility(View.VISIBLE);
			infoThumbnailView.setAlpha(1.0f);

			actionButtonsView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setAlpha(1.0f);
			radioTitleView.setVisibility(View.GONE);
			updatePlayButton(PlayerManager.getInstance(getActivity()).getPlayerState());
		}
	}

	/**
	 * Schedules a new layout, in order to make the animation smoother
	 */
	private void scheduleAudioUpdate(final Audio audio) {
		// Runs showAudio on a later pass of the handler, after the loader callback has returned.
		handler.post(() -> showAudio(audio));
	}

	/**
	 * When audio is loaded, its data is shown on screen and the playlist is filled with the current queue
	 * when it holds more than one audio
	 */
	private void showAudio(final Audio audio) {
		// The posted runnable may run after the fragment has detached or before the list exists;
		// it then does nothing.
		Activity activity = getActivity();
		if (activity == null || listView7 == null) {
			return;
		}

		// Player
		mThumbnailTitle.setText(audio.getTitle());
		String thumb = audio.getImage();
		mThumbnailSubtitle.setText(audio.getPodcasttitle());
		// An image without "http" is loaded as a local file path, anything else as a URL; both are
		// cropped into a circle.
		if (!TextUtils.isEmpty(thumb) && !thumb.contains("http")) {
			File file = new File(audio.getImage());
			Picasso.with(activity.getApplication()).load(file).fit().centerCrop().transform(new CircleTransform()).into(thumbnailImage);
		} else {
			Picasso.with(activity.getApplication()).load(audio.getImage()).fit().centerCrop().transform(new CircleTransform()).into(thumbnailImage);
		}

		likesBadge.setText(String.valueOf(audio.getNumrecommends()));
		commentsBadge.setText(String.valueOf(audio.getNumcomments()));

		// A fresh adapter replaces the previous one, so the drop listener and drag controller
		// below are rewired to it.
		audioAdapter = new PlayListRelatedAudioAdapter(activity, getChildFragmentManager(), null, this, (AudioActionListener) getActivity());
		listView7.setAdapter(audioAdapter);
		ArrayList<Audio> currentAudios = PlayQueueManager.getInstance(activity).copyQueue();
		// Two or more queued audios fill the list and show the playlist header; otherwise the rows
		// are cleared and the header's children hidden.
		if (currentAudios != null && currentAudios.size() > 1) {
			audioAdapter.setAudios(currentAudios);

			int childCount = headerPlaylistLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				headerPlaylistLayout.getChildAt(i).setVisibility(View.VISIBLE);
			}

			headerPlaylistLayout.setVisibility(View.VISIBLE);

		} else {
			audioAdapter.setAudios((ArrayList<Audio>) null);

			int childCount = headerPlaylistLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				headerPlaylistLayout.getChildAt(i).setVisibility(View.GONE);
			}

		}

		// Wires drag sorting to the new adapter: drops go to the adapter, R.id.handler is the drag
		// handle and R.id.delete_audio removes a row by click.
		DragSortListView dslv = (DragSortListView) listView7;
		dslv.setDropListener(audioAdapter);

		PlaylistDragSortController controller = new PlaylistDragSortController(activity,
				dslv, audioAdapter, this);

		controller.setDragHandleId(R.id.handler);
		controller.setRemoveMode(1);

		controller.setRemoveEnabled(true);
		controller.setDragInitMode(0);

		controller.setClickRemoveId(R.id.delete_audio);

		dslv.setFloatViewManager(controller);
		dslv.setOnTouchListener(controller);
		// Dragging stays off unless the adapter is in edit mode.
		if (!audioAdapter.isEditMode()) {
			((DragSortListView) listView7).setDragEnabled(false);
		}

		// The host's player header container is set to wrap its content.
		FrameLayout headerLayout = activity.findViewById(R.id.player_header);
		if (headerLayout != null && headerLayout.getLayoutParams() != null) {
			headerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		updateLikesBadge();
		updateCommentsBadge();
		commentsLayout.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		// Offline, the footer is given a connection error for the current page.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			handleResponse(ResponseStatus.CONNECTION_ERROR, false, currentPage);
		}
		updateSortButton();
	}

	/**
	 * Shows the radio's title, subcategory and image, resets paging to page 1, clears the audio
	 * rows and installs a new related-radio adapter. It then starts the related-radios loader and
	 * hides the comments, share and playlist header.
	 */
	private void showRadio(Radio radio) {
		mThumbnailTitle.setText(radio.getTitle());
		mThumbnailSubtitle.setText(radio.getSubcategory());
		Picasso.with(getActivity().getApplication()).load(radio.getImage()).fit().centerCrop().transform(new CircleTransform()).into(thumbnailImage);

		currentPage = 1;
		radioRelatedLoaded = false;

		// audioAdapter already exists here because onActivityCreated creates it before calling
		// showRadio.
		audioAdapter.setAudios((ArrayList<Audio>) null);
		radioAdapter = new RadioRelatedAdapter(getActivity(), null);
		radioAdapter.setOnRadioClickListener(radioClickListener);
		if (listView7 != null) {
			listView7.setAdapter(radioAdapter);
		}
		// Hide audio headers
		int childCount = headerPlaylistLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			headerPlaylistLayout.getChildAt(i).setVisibility(View.GONE);
		}

		// Restart loader to get new related radios
		getLoaderManager().restartLoader(R.id.related_radios_loader, null, this);
		handleResponse(ResponseStatus.SUCCESS, false ,currentPage);

		headerPlaylistLayout.setVisibility(View.GONE);
		actionButtonsView.setVisibility(View.VISIBLE);
		commentsLayout.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		radioTitleView.setVisibility(View.VISIBLE);
		likesBadge.setText(String.valueOf(radio.getNumrecommends()));
		updateLikesBadge();
	}

	/**
	 * On confirm, subscribing is triggered only when the child header is a PlayerFragment; both
	 * answers then show the context tip.
	 */
	public void showSubscribeDialog(final Podcast podcast) {
		DialogUtils.showConfirmDialog(getActivity(), null, getString(R.string.podcast_notification_body_podcast, podcast.getName()), R.string.podcast_notification_subscribe, R.string.cancel, new DialogCallback() {
			@Override
			public void onPositive(DialogInterface dialog) {
				super.onPositive(dialog);
				AppUtils.trackAnalyticsValue(getActivity(), Analytics.PODCAST, R.string.subscribe_from_audio_context, podcast.getId());

				if (panelListener instanceof PlayerFragment) {
					((PlayerFragment) panelListener).triggerSubscribe();
				}

				showContextTip();
			}

			@Override
			public void onNegative(DialogInterface dialog) {
				super.onNegative(dialog);
				AppUtils.trackEvent(getActivity(), Analytics.PODCAST, R.string.no_subscribe_from_audio_context);

				showContextTip();

				dialog.dismiss();
			}
		});
	}

	/**
	 * Inflates a tip into mContainer at the collapse layout's x, and at its y plus two thirds of
	 * its width in integer maths (width 100 gives +66). It is removed 5000 ms later through the
	 * handler.
	 */
	public void showContextTip() {
		// Add a tip
		TextView tipView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_audio_context_tip, mContainer, false);

		mContainer.addView(tipView);

		// Set the location where it should show
		tipView.setX(collapsePlayerLayout.getX());
		tipView.setY(collapsePlayerLayout.getY() + (collapsePlayerLayout.getWidth() * 2 / 3));

		// Remove the tip after 5 secs
		handler.postDelayed(() -> removeTipView(tipView), 5000);
	}

	private void removeTipView(TextView tipView) {
		mContainer.removeView(tipView);
	}

	/**
	 * Updates audio played according to validations before triggering audio changes or resumes
	 *
	 */
	public void changeAudio(long id, boolean fromPlaylist) {

		// Previene que se lance la misma canción varias veces
		if (fromPlaylist || id != audioId || radio != null) {
			// Reloads when forced from the playlist, when the id changes, or when leaving radio
			// mode. The page counters go to 0 so page 1 of the new audio passes both guards, and
			// audio goes to null so the loaded row counts as new.
			audioId = id;
			radio = null;
			currentPage = 1;
			relatedAudiosPage = 0;
			loadedAudiosPage = 0;

			audio = null;

			// Swaps the radio header back to an audio header if needed, then reloads the audio
			// row.
			updatePlayerFragment();

			// Restart loader to get new details
			getLoaderManager().restartLoader(R.id.loader_playlist_audio, null, this);

		}

		// Runs even when nothing was reloaded, so an offline footer error is shown either way.
		if (!AppUtils.isNetworkAvailable(getActivity())) {
			handleResponse(ResponseStatus.CONNECTION_ERROR, false , currentPage);
		}

	}

	public void playAudio(long id) {
		// Not forced: the same id in audio mode reloads nothing.
		changeAudio(id, false);
	}

	public void playRadio(Radio radio) {
		// audioId -1 keeps PlaybackStatus events and the onStart check from matching any audio.
		// The header is switched before showRadio, and the like state reloads afterwards.
		this.radio = radio;
		this.audio = null;
		this.audioId = -1;

		this.currentPage = 1;

		updatePlayerFragment();
		showRadio(radio);
		// Restart loader to get new details
		getLoaderManager().restartLoader(R.id.radio_liked, null, this);
	}

	public void updatePlayerFragment() {
		// The header is replaced only when none exists or its kind does not match the mode. A
		// PlayerFragment gets audioId only when created, so later audio changes keep the existing
		// one. commitAllowingStateLoss lets the swap run even after the activity state was saved.
		if (radio == null) {
			if (panelListener == null || panelListener instanceof RadioPlayerFragment) {
				panelListener = PlayerFragment.newInstance(audioId);

				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.replace(R.id.player_header, (Fragment) panelListener);
				transaction.commitAllowingStateLoss();
			}
		} else {
			// An existing radio header is kept: the radio player shows the radio the player
			// plays (PlayerManager.subscribeRadio), so a new radio reaches it without a call.
			if (panelListener == null || panelListener instanceof PlayerFragment) {
				panelListener = new RadioPlayerFragment();

				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.replace(R.id.player_header, (Fragment) panelListener);
				transaction.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void showAnonymousDialog() {
		View layoutView = getActivity().getLayoutInflater().inflate(R.layout.dialog_anonymous_user, null);
		// The register button reuses buttonClickListener, whose registerButton case opens
		// registration.
		layoutView.findViewById(R.id.registerButton).setOnClickListener(buttonClickListener);
		new AlertDialog.Builder(getActivity(), R.style.GaltetroDialog)
				.setView(layoutView)
				.show();
	}

	public void showProgress() {
		// Each call builds and shows a new cancelable, indeterminate dialog and overwrites
		// loadingDialog2.
		loadingDialog2 = new ProgressDialog(getActivity());
		loadingDialog2.setMessage(getString(R.string.dialog_loading));
		loadingDialog2.setIndeterminate(true);
		loadingDialog2.setCancelable(true);
		loadingDialog2.show();
	}

	public void disableScrolling() {
		if (slidingPanel != null) {
			// With no scrollable view, the panel stops treating the list as its scroll child while
			// a row is dragged.
			slidingPanel.setScrollableView(null);
		}
	}

	public void enableScrolling() {
		if (slidingPanel != null) {
			slidingPanel.setScrollableView(listView7);
		}
	}

	public void updateLikesBadge() {
		// Text that does not parse, such as an empty badge, counts as 0, and a count of 0 or below
		// hides the badge.
		int quantity = 0;
		try {
			quantity = Integer.parseInt(likesBadge.getText().toString());
		} catch (Exception e) {
		}

		if (quantity <= 0) {
			likesBadge.setVisibility(View.GONE);
		} else {
			likesBadge.setVisibility(View.VISIBLE);
		}
	}

	public void updateCommentsBadge() {

		// Only the literal text "0" hides the badge; empty text leaves it visible.
		if (commentsBadge.getText().toString().equals("0")) {
			commentsBadge.setVisibility(View.GONE);
		} else {
			commentsBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A dragged queue row was dropped (the adapter has moved it): the panel takes the list's
	 * scroll again, which the drag controller took when the row started floating.
	 */
	@Override
	public void onDrop() {
		enableScrolling();
	}

	/**
	 * Scrolling hooks from PlayerCallbacks: the panel loses or regains the list as its scroll
	 * child.
	 */
	@Override
	public void onScrollingDisabled() {
		disableScrolling();
	}

	@Override
	public void onScrollingEnabled() {
		enableScrolling();
	}

	/**
	 * Fixed answers to the base list fragment: multi-choice on, queue reset off.
	 */
	@Override
	protected boolean isMultiChoiceEnabled() {
		return true;
	}

	@Override
	protected boolean shouldResetQueue() {
		return false;
	}
}
