/*
 * Keeps a selection of Audio items and drives the footer panels for that selection: multi-select,
 * edit, now-playing and an offline bar. itemChecked adds to or removes from the shared audios list
 * and shows or hides the matching panel. onClick sends each footer button to the PlayList
 * singleton, DataManager or a registered listener, then usually empties the selection. onStart
 * restores the playlist and registers this object as a PlayList listener, and onStop unregisters
 * it, so the two calls must be paired. updatePlayingInfo caches the last drawn audio or radio so
 * repeated events do not redraw the now-playing panel.
 */
package com.galtetro.app.mgmt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.PlayerActivity;
import com.galtetro.app.R;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.Radio;
import com.galtetro.app.interfaces.OnPlayerActivityStartedListener;
import com.galtetro.app.util.DeepLinkRouter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Manages multi-select footer.
 */
public class MultiManager
		implements View.OnClickListener, PlayList.OnListChangedListener,
		PlayList.OnNowPlayingChangedListener, Animation.AnimationListener
{

	Context context;
	// Regular page layouts
	View mainView;
	// Multi-select
	View mMultiSelectPanel;
	View mMultiSelectCancel;
	View mEditPanel;
	View mNowPlayingPanel;
	View offlineBar;
	/**
	 * Current selection, shared by multi-select and edit mode; itemChecked's indexOf guard keeps
	 * out duplicates, and clearSelection or the play and queue actions empty it.
	 */
	ArrayList<Audio> audios;
	Button mPlay, mQueue, mMyAudios, mMyAudiosDownload, mMyAudiosDelete;
	LinearLayout mUncheck;
	Button mEditDelete, mEditDone;
	/**
	 * playingAudio and playingRadio hold what the now-playing panel last showed; updatePlayingInfo
	 * compares against them to skip redraws, and a non-null playingRadio makes a panel click open
	 * the radio screen instead of the player.
	 */
	Audio playingAudio;
	Radio playingRadio;
	TextView playTitle, playSubtitle;
	ImageView playThumb;
	View resizableView;
	int originalHeight;
	/**
	 * When true, and an edit panel exists, itemChecked drives the edit panel instead of the
	 * multi-select panel.
	 */
	boolean editing;
	OnUncheckListener onUncheckListener;
	AudioActionListener onMyAudiosAction;
	EditDeleteListener onEditDeleteClick;
	OnEditDoneListener onEditDoneListener;
	/**
	 * Holds one of the page constants below; the default 0 matches none, so no page-specific
	 * behaviour applies until setListpage is called.
	 */
	int listPage;
	private OnPlayerActivityStartedListener playerStartedListener;
	private static final String PREFS_NAME = "GaltetroApp";

	public OnPlayerActivityStartedListener getPlayerStartedListener() {
		return playerStartedListener;
	}

	public void setPlayerStartedListener(
			OnPlayerActivityStartedListener playerStartedListener) {
		this.playerStartedListener = playerStartedListener;
	}

	// Constants
	private static final String TAG = "MultiManager";
	/**
	 * Page ids for setListpage: SUBSCRIPTIONPAGE marks played or queued audios as read, HOMEPAGE
	 * and PENDINGPAGE set help flags, and PENDINGPAGE and HISTORY show the delete button.
	 */
	static final int PENDINGPAGE = 1;
	static final int SUBSCRIPTIONPAGE = 2;
	static final int HOMEPAGE = 3;
	public static final int HISTORY = 4;

	/**
	 * Set by playOneAudio(false) and used once by the next onNowPlayingChanged, which opens the
	 * player and resets it.
	 */
	boolean pendingPlayer;
	int checkCount = 0;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            activity's context, used for toasts, preferences and
	 *            starting activities
	 * @param view
	 *            root view holding the footer panels
	 */
	public MultiManager(Context context, View view) {

		this.context = context;
		playingAudio = null;
		resizableView = null;
		editing = false;
		onUncheckListener = null;
		onMyAudiosAction = null;
		onEditDeleteClick = null;
		onEditDoneListener = null;
		listPage = 0;

		// Each footer view is looked up under this root and may be missing, which is why the
		// listener wiring below checks each one for null.
		mainView = view;

		mMultiSelectPanel = mainView.findViewById(R.id.footer_organize_ref);
		mMultiSelectCancel = mainView
				.findViewById(R.id.cancel_selection_ref);
		mEditPanel = mainView.findViewById(R.id.footer_edit_ref);
		Log.d(TAG, "Editpanel null? " + (mEditPanel == null));
		mNowPlayingPanel = mainView
				.findViewById(R.id.nowPlaying_organizer_ref);
		offlineBar = mainView.findViewById(R.id.offline_organizer_ref);

		audios = new ArrayList<Audio>();

		// Multi-select button initialization
		mPlay = mainView.findViewById(R.id.btn_play);
		mQueue = mainView.findViewById(R.id.btn_queue);
		mMyAudios = mainView.findViewById(R.id.btn_myaudios);
		mMyAudiosDownload = mainView
				.findViewById(R.id.btn_myaudiosdownload);
		mMyAudiosDelete = mainView.findViewById(R.id.btn_myaudiosdelete);
		
		// Same id as mMultiSelectCancel, so the cancel view that appears with the multi-select
		// panel is also the control that clears the selection.
		mUncheck = mainView.findViewById(R.id.cancel_selection_ref);
		

		// Now playing
		playThumb = mainView.findViewById(R.id.playThumb);
		playTitle = mainView.findViewById(R.id.playTitle);

		// Multi select button listeners
		if (mPlay != null)
			mPlay.setOnClickListener(this);
		if (mQueue != null)
			mQueue.setOnClickListener(this);
		if (mMyAudios != null)
			mMyAudios.setOnClickListener(this);
		if (mMyAudiosDownload != null)
			mMyAudiosDownload.setOnClickListener(this);
		 if (mUncheck != null) {
		 mUncheck.setClickable(true);
		 mUncheck.setOnClickListener(this);
		 }
		if (mNowPlayingPanel != null)
			mNowPlayingPanel.setOnClickListener(this);
		
		if (mMyAudiosDelete != null)
			mMyAudiosDelete.setOnClickListener(this);
	}

	/**
	 * The done and delete buttons are looked up here rather than in the constructor and are not
	 * null-checked, so call this only on layouts that contain both, before edit mode is used.
	 */
	public void initEditMode() {
		mEditDone = mainView.findViewById(R.id.btn_done);
		mEditDelete = mainView.findViewById(R.id.btn_delete);
		mEditDelete.setOnClickListener(this);
		mEditDone.setOnClickListener(this);
	}

	/**
	 * Select an Audio.
	 * While editing: adds it to the list and shows the edit panel.
	 * Otherwise: adds it to the list and shows the multi-select panel.
	 * 
	 * @param checked
	 *            true if user checked it, false if user unchecked
	 * @param audio
	 *            the checked audio
	 */
	public void itemChecked(boolean checked, Audio audio) {
		Log.d(TAG, "Checking item id=" + audio.getId() + ", " + checked);
		// The list update is the same in both branches; only the panel differs. Example: checking
		// A then B gives [A, B] with the panel shown, and unchecking both leaves [] and hides it.
		if (mEditPanel != null && editing) {
			// indexOf and remove use Audio.equals; checking an item already present adds nothing,
			// and removing an absent item changes nothing.
			int pos = audios.indexOf(audio);
			if (checked) {
				if (pos == -1)
					audios.add(audio);
				showEditPanel(true);

			} else if (!checked) {
				audios.remove(audio);
				if (audios.size() == 0)
					showEditPanel(false);
				else {
					showEditPanel(true);
				}
			}
		}

		else {
			int pos = audios.indexOf(audio);
			if (checked) {
				if (pos == -1)
					audios.add(audio);
				showMultiPanel(true);

			} else if (!checked) {
					audios.remove(audio);
					if (audios.size() == 0)
						showMultiPanel(false);
					else {
						showMultiPanel(true);
					}
			}
		}
	}

	/**
	 * Toggles edit mode
	 */
	public void editMode() {
		// Hide the multi-select panel

		if (mMultiSelectPanel != null)
			showMultiPanel(false);
		// The edit panel's own visibility is the toggle state: any state but VISIBLE enters edit
		// mode, VISIBLE leaves it, and editing follows.
		if (mEditPanel != null) {
			if (mEditPanel.getVisibility() != View.VISIBLE) {
				editing = true;
				showEditPanel(true);
			} else if (mEditPanel.getVisibility() != View.GONE) {
				editing = false;
				showEditPanel(false);
			}
		}
	}

	/**
	 * Shows the now playing panel and opens the player, now or when the
	 * playing audio changes
	 * 
	 * @param playNow
	 *            true to open the player right away
	 */
	public void playOneAudio(boolean playNow) {
		showNowPlayingPanel(true);
		Log.d(TAG, "first panel,");
		if (playNow) {
			Intent i = new Intent(context, PlayerActivity.class);
			i.putExtra("extra_show_player", true);
			context.startActivity(i);
		} else {
			// The player opens later, from onNowPlayingChanged, once the playlist reports a new
			// current audio.
			pendingPlayer = true;
		}
	}

	/**
	 * Shows the now playing panel and opens the player
	 * 
	 * @param audio
	 *            audio to play
	 */
	public void playOneAudio(Audio audio) {

		Log.d(TAG, "playOneAudio");

		showNowPlayingPanel(true);

		// The listener is told before the player activity is started.
		if (playerStartedListener != null) {
			playerStartedListener.onPlayerActivityStarted();
		}

		Intent i = new Intent(context, PlayerActivity.class);
		i.putExtra("extra_show_player", true);
		context.startActivity(i);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		resizeView();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Joins the selected ids with commas and drops the trailing one, e.g. ids 12 and 7 give
	 * "12,7"; an empty selection sends an empty string. Each Audio's read flag is also set
	 * locally, so this must run before the selection is cleared.
	 */
	private void markAsReadAudios() {
		// Mark as read
		DataManager dm = new DataManager(context);
		LoginManager lm = new LoginManager(context);
		String audioIDs = "", s;
		for (int i = 0; i < audios.size(); i++) {
			s = Long.toString(audios.get(i).getId());
			audios.get(i).setRead(true);
			audioIDs += s + ",";
		}
		if (audioIDs.length() > 0) {
			audioIDs = audioIDs.substring(0, audioIDs.length() - 1);
		}
		dm.markAsReadAudio(lm.getSessionID(), audioIDs);
		Log.d(TAG, "markAsRead: " + audioIDs);
		
	}
	@Override
	public void onClick(View v) {
		Log.d(TAG, "OnClick");
		// Buttons are matched by identity against the stored fields; after any branch except the
		// now-playing panel, uncheck notifies the listener at the end.
		if (v == mPlay) {
			PlayList.getInstance().play(audios, context);
			// A null argument makes updatePlayingInfo read the new current item from the playlist.
			updatePlayingInfo(null);
			// Mark as Read if Subscription page
			if (this.listPage == MultiManager.SUBSCRIPTIONPAGE) {
				markAsReadAudios();
			}
			// Cleared only after markAsReadAudios, which iterates the selection.
			audios.clear();
			showMultiPanel(false);
		} else if (v == mQueue) {
			// When PlayList is empty, play instead of queue
			if (PlayList.getInstance().getAudios().size() == 0) {
				PlayList.getInstance().play(audios, context);
				updatePlayingInfo(null);
				if (this.listPage == MultiManager.SUBSCRIPTIONPAGE) {
					markAsReadAudios();
				}
			} else {
				// Skips audios the playlist already holds by id: with audio 5 queued and [5, 9]
				// selected, only 9 is queued, though both are still marked read on the
				// subscription page.
				ArrayList<Audio> audiosAux = new ArrayList<Audio>();
				for (Audio a : audios) {
					if (PlayList.getInstance().getAudio(a.getId()) == null) {
						audiosAux.add(a);
					}
				}
				PlayList.getInstance().queue(audiosAux, context);
				// Mark as Read if Subscription page
				if (this.listPage == MultiManager.SUBSCRIPTIONPAGE) {
					markAsReadAudios();
				}
				Toast.makeText(context, "Audios añadidos a la playlist",
						Toast.LENGTH_LONG).show();
				showNowPlayingPanel(true);
			}
			audios.clear();
			showMultiPanel(false);
		}
		else if (v == mUncheck) {
			clearSelection();
		}

		else if (v == mMyAudios) {
			if (onMyAudiosAction != null)
				onMyAudiosAction.onAudioAction(new ArrayList<Audio>(audios));
			clearSelection();
		}

		else if (v == mMyAudiosDownload) {
			toMyAudios(new ArrayList<Audio>(audios), "true");
			clearSelection();
		}

		else if (v == mNowPlayingPanel) {
			if (playerStartedListener != null) {
				playerStartedListener.onPlayerActivityStarted();
			}
			// A current radio opens its screen through DeepLinkRouter; otherwise the player
			// activity opens.
			if (playingRadio != null) {
				Intent intent = DeepLinkRouter.radioIntent(context, playingRadio.getId(), false);
				context.startActivity(intent);
			} else {
				Intent playerIntent = new Intent(context, PlayerActivity.class);
				playerIntent.putExtra("extra_show_player", true);
				context.startActivity(playerIntent);
			}
		}

		else if (v == mEditDelete) {
			// No null check: setOnEditDelete must be called before either delete button is
			// clicked. The listener gets the live list, which clearSelection empties right after,
			// so it must finish with it or copy it during the call.
			onEditDeleteClick.onEditDeleteClick(audios);
			clearSelection();
			// The edit panel is visible here, so editMode switches edit mode off.
			editMode();
		}
		
		else if (v == mMyAudiosDelete) {
			onEditDeleteClick.onEditDeleteClick(audios);
			clearSelection();
		}

		else if (v == mEditDone) {
			clearSelection();
			editMode();
			if (onEditDoneListener != null)
				onEditDoneListener.onEditDone();
		}

		// Do not uncheck if playing
		if (v != mNowPlayingPanel) {
			// clearSelection also calls uncheck when a multi-select panel exists, so onUncheck can
			// run twice for one click and should allow repeats.
			uncheck();
		}
	}

	public void onStart() {
		// The playlist is restored before the now-playing item, and both before the panel reads
		// them; the panel shows if anything is queued or a radio plays.
		PlayList.getInstance().restorePlaylist(context);
		PlayList.getInstance().restoreNowPlaying(context);
		updatePlayingInfo(null);
		showNowPlayingPanel(PlayList.getInstance().size() > 0
				|| PlayList.getInstance().isPlayingRadio());
		// Registered here and removed in onStop, so onStart and onStop must be paired.
		PlayList.getInstance().addOnListChangeListener(this);
		PlayList.getInstance().addOnNowPlayingChangedListener(this);
	}

	public void onStop() {
		PlayList.getInstance().removeOnListChangeListener(this);
		PlayList.getInstance().removeOnNowPlayingChangedListener(this);
	}

	/**
	 * Set a view that will resize depending on playing/editing/selecting
	 * 
	 * @param view
	 *            view to resize
	 */
	public void setResizableView(View view) {
		this.resizableView = view;
		// Taken from the view's layout params, which must be set; it can be a negative constant
		// such as MATCH_PARENT.
		originalHeight = (view.getLayoutParams()).height;
	}

	/**
	 * Called when a footer animation ends; currently does nothing.
	 */
	private void resizeView() {
	}

	public void resetMultiSelection() {
		// Hiding first sets the panel to GONE, so clearSelection then skips its own hide
		// animation.
		showMultiPanel(false);
		clearSelection();
	}

	/**
	 * Sets a listener for when the selection is emptied
	 */
	public void setUncheckListener(OnUncheckListener listener) {
		this.onUncheckListener = listener;
	}

	/**
	 * Unselect items and hide organizer menu
	 */
	public void clearSelection() {
		// Only the multi-select panel is hidden here; the edit panel is left as it is.
		if (audios != null) {
			audios.clear();
		}
		if (mMultiSelectPanel != null) {
			if (mMultiSelectPanel.getVisibility() == View.VISIBLE) {
				mMultiSelectPanel.setVisibility(View.GONE);
				mMultiSelectCancel.setVisibility(View.GONE);
				mMultiSelectPanel.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.footer_disappear));
			}
			uncheck();
		}
	}

	/**
	 * Adds the given audios to the pending list
	 * 
	 * @param audios
	 *            audios to add
	 * @param download
	 *            "true" or "silent" to also download them
	 */
	public void toMyAudios(ArrayList<Audio> audios, String download) {

		DataManager dm = new DataManager(context);
		LoginManager lm = new LoginManager(context);

		ArrayList<String> audioIDs = new ArrayList<String>(audios.size());
		String s;
		for (int i = 0; i < audios.size(); i++) {
			Audio audio = audios.get(i);
			s = Long.toString(audio.getId());
			audioIDs.add(s);
			// Comparing against the literal first means a null download value just skips the
			// database step.
			if ("true".equals(download) || "silent".equals(download)) {
				// Store the audio with state 1, then restore its previous state
				int tmp = audio.getDownloadstate();
				audio.setDownloadstate(Audio.DOWNLOADING);
				DatabaseHelper.getInstance().addAudio(audio);
				audio.setDownloadstate(tmp);
			}
		}

		dm.addToPending(lm.getSessionID(), audioIDs, download, null);
		dm.getPrefs();

		// The toast appears only when automatic download and Wi-Fi-only are both on and the device
		// is not on Wi-Fi.
		if (dm.isAutomaticPref() && dm.isWifiPref() && !dm.isWifi()) {
			Toast.makeText(context,
					"No puedes descargar sin activar tu conexión wifi",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows or hides organizer menu.
	 * 
	 * @param show
	 *            true for menu to show, false for menu to hide
	 */
	private void showMultiPanel(boolean show) {

		if (mMultiSelectPanel != null) {
			// The visibility checks make repeated show or hide calls do nothing, so animations do
			// not restart and help flags are not checked again.
			if (show && mMultiSelectPanel.getVisibility() != View.VISIBLE) {
				// Check if HomeHelp should be shown
				LoginManager lm = new LoginManager(context);
				// Each help flag is set once and never reset here. Home help is drawn only on
				// HOMEPAGE when the context is a MyGaltetroActivity, but the flag is set either way.
				// On PENDINGPAGE only the flag is set.
				if (!lm.homeHelpShown() && listPage == HOMEPAGE) {
					Log.d(TAG, "homeHelpShown: FALSE");
					if (context instanceof MyGaltetroActivity) {
						MyGaltetroActivity myGaltetroActivity = (MyGaltetroActivity) context;
						myGaltetroActivity.showHomeHelp();
					}
					lm.setHomeHelpShown(true);
				} else if (!lm.myAudiosHelpShown() && listPage == PENDINGPAGE) {
					lm.setMyAudiosHelpShown(true);
				}
				mMultiSelectPanel.setVisibility(View.VISIBLE);
				mMultiSelectCancel.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.footer_appear);
				// The animation end calls resizeView through onAnimationEnd.
				animation.setAnimationListener(this);
				mMultiSelectPanel.startAnimation(animation);
			} else if (!show && mMultiSelectPanel.getVisibility() != View.GONE) {
				mMultiSelectPanel.setVisibility(View.GONE);
				mMultiSelectCancel.setVisibility(View.GONE);
				mMultiSelectPanel
						.startAnimation(AnimationUtils.loadAnimation(context,
								R.anim.footer_disappear));
			}
		}
	}

	public void updateOfflineBar() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (offlineBar != null) {
			// A missing "wasOffline" key counts as true, so the bar shows until the flag is stored
			// as false.
			if (settings.getBoolean("wasOffline", true)) {
				offlineBar.setVisibility(View.VISIBLE);
			} else {
				offlineBar.setVisibility(View.GONE);
			}
		}
	}

	private void showNowPlayingPanel(boolean show) {

		if (mNowPlayingPanel != null) {
			if (show && mNowPlayingPanel.getVisibility() != View.VISIBLE) {
				Log.d(TAG, "Show nowPlaying");
				PlayList playlist = PlayList.getInstance();
				try {
					// With no current audio or radio but a non-empty playlist, the first audio is
					// previewed; any lookup error is printed and the panel still shows.
					if (playlist.getActualAudio() == null
							&& playlist.getFirstAudio() != null
							&& playlist.getCurrentRadio() == null)
						updatePlayingInfo(playlist.getFirstAudio());
					else {
						updatePlayingInfo(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNowPlayingPanel.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.footer_appear);
				animation.setAnimationListener(this);
				mNowPlayingPanel.startAnimation(animation);
			} else if (!show && mNowPlayingPanel.getVisibility() != View.GONE) {
				Log.d(TAG, "Hide nowPlaying");
				mNowPlayingPanel.setVisibility(View.GONE);
				mNowPlayingPanel
						.startAnimation(AnimationUtils.loadAnimation(context,
								R.anim.footer_disappear));

			}

		}
	}

	public void showEditPanel(boolean show) {

		// Not null-checked: callers must make sure the layout has an edit panel, as itemChecked
		// and editMode do.
		if (show && mEditPanel.getVisibility() != View.VISIBLE) {
			mEditPanel.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.footer_appear);
			animation.setAnimationListener(this);
			mEditPanel.startAnimation(animation);
		} else if (!show && mEditPanel.getVisibility() != View.GONE) {
			mEditPanel.setVisibility(View.GONE);
			mEditPanel.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.footer_disappear));
		}
	}

	private void uncheck() {
		Log.d("TAG", "UNCHECK");
		if (onUncheckListener != null) {
			// Errors from the listener are logged and swallowed so the click that triggered
			// uncheck still completes.
			try {
				onUncheckListener.onUncheck();
			} catch (Exception e) {
				Log.d("MultiManager", "onUncheck error");
			}
		}
	}

	/**
	 * Pass the listener so we can notify when all items have been deselected
	 * 
	 */
	public interface OnUncheckListener {
		void onUncheck();
	}

	// /////////////////////////////////////////////
	// NowPlaying panel management
	// Updates the textview according to where the event comes from
	// If playing radio: radio info
	// If changing audio: new audio info

	public void updatePlayingInfo(Audio newAudio) {
		Log.d(TAG, "Updating NowPlayingPanel info");
		String playingTitle = "Pista actual";
		String imgUrl = "";
		// Audio parameter not null
		if (newAudio != null) {
			playingRadio = null;
			if (newAudio == playingAudio) {
				return;
			}
			playingAudio = newAudio;
			playingTitle = playingAudio.getTitle() + " | "
					+ playingAudio.getPodcasttitle();
			imgUrl = playingAudio.getImage();
		} else {
			PlayList playlist = PlayList.getInstance();
			try {
				Audio audio = playlist.getActualAudio();
				// A current radio takes priority over the current audio and is compared with
				// equals, not identity.
				if (PlayList.getInstance().getCurrentRadio() != null) {
					if (playingRadio != null
							&& PlayList.getInstance().getCurrentRadio()
									.equals(playingRadio)) {
						return;
					}
					playingRadio = PlayList.getInstance().getCurrentRadio();
					playingTitle = playingRadio.getName() + " | "
							+ playingRadio.getSubcategory();
					imgUrl = playingRadio.getImage();
				} else {
					playingRadio = null;
					// If getActualAudio returns null, playingAudio becomes null, the title lookup
					// throws, the catch prints it, and the check below shows the default title
					// with no image.
					if (audio == playingAudio) {
						return;
					}
					playingAudio = audio;
					playingTitle = playingAudio.getTitle() + " | "
							+ playingAudio.getPodcasttitle();
					imgUrl = playingAudio.getImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (playingAudio == null && playingRadio == null) {
			playTitle.setText("Pista actual");
			playThumb.setImageResource(0);
		} else {
			playTitle.setText(playingTitle);
			// Only an "http:" or "https:" prefix is fetched over the network; every other value is
			// opened as a local file path.
			if (imgUrl.startsWith("http:") || imgUrl.startsWith("https:")) {
				// The application context is used for Picasso, and skipMemoryCache bypasses the
				// memory cache when loading the thumbnail.
				Picasso.with(context.getApplicationContext()).load(imgUrl)
						.skipMemoryCache().into(playThumb);
			} else {
				Picasso.with(context.getApplicationContext())
						.load(new File(imgUrl)).skipMemoryCache()
						.into(playThumb);
			}
		}
	}

	@Override
	public void onListChanged(PlayList playlist) {
		// The panel hides only when the playlist is empty and no radio is playing.
		showNowPlayingPanel(playlist.size() > 0 || playlist.isPlayingRadio());
	}

	@Override
	public void onNowPlayingChanged(int playpos, Audio audio) {
		if (pendingPlayer) {
			Log.d(TAG, "Show pending");

			if (playerStartedListener != null) {
				playerStartedListener.onPlayerActivityStarted();
			}
			Intent i = new Intent(context, PlayerActivity.class);
			i.putExtra("extra_show_player", true);
			context.startActivity(i);
			pendingPlayer = false;
		}
		// A null audio here makes updatePlayingInfo fall back to reading the playlist.
		if (audio != playingAudio) {
			updatePlayingInfo(audio);
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void setThirdButtonTitle(String text) {
		// mMyAudios is not null-checked, so these setters need the layout to contain that button.
		mMyAudios.setText(text);
	};

	public void setThirdImage(int image) {
		mMyAudios.setBackgroundResource(image);
	};

	public void setThirdButtonOnClick(AudioActionListener onAudioAction) {
		this.onMyAudiosAction = onAudioAction;
	}

	public void setOnEditDelete(EditDeleteListener onEditDelete) {
		this.onEditDeleteClick = onEditDelete;
	}

	public void setOnEditDoneListener(OnEditDoneListener listener) {
		this.onEditDoneListener = listener;
	}

	public interface AudioActionListener {
		void onAudioAction(ArrayList<Audio> audios);
	}

	public interface EditDeleteListener {
		void onEditDeleteClick(ArrayList<Audio> audios);
	}

	public interface OnEditDoneListener {
		void onEditDone();
	}

	public boolean isChecked(Audio audio) {
		Log.d(TAG, "isChecked, index: " + audios.indexOf(audio));
		// Uses Audio.equals, so an equal Audio object for the same row reports as checked.
		return (audios.indexOf(audio) != -1);
	}

	public void setListpage(int listPage) {
		
		this.listPage = listPage;
		// The delete button is only ever shown and the download button only ever hidden here, so
		// reusing one manager for another page keeps the earlier visibility; both buttons must
		// exist for these pages.
		if (listPage == PENDINGPAGE || listPage == HISTORY) {
			mMyAudiosDelete.setVisibility(View.VISIBLE);
		}
		if (listPage == HISTORY) {
			mMyAudiosDownload.setVisibility(View.GONE);
		}
	}

}
