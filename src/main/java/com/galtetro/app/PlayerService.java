/*
 * Plays playlist audios and internet radio streams in the background, through a local MediaPlayer
 * or, while a Cast session is connected, through AudioCastManager on the receiver. Commands arrive
 * as start intents in onStartCommand and as Messenger messages in IncomingHandler, and both lead
 * into play, pause, stop, seekTo, playNext and playPrevious. Those drive the BackgroundThread
 * helper, which prepares sources and reacts to MediaPlayer and PlayList callbacks. Much of the
 * state is static and shared with other classes through static getters: the player, currentAudio,
 * isPrepared, bufferStatus and mIsSupposedToBePlaying. Each state change is posted as a
 * PlaybackStatus on the bus and is mirrored in the notification and the lock-screen remote
 * control, while positions are saved to SharedPreferences and the database.
 */
package com.galtetro.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;
import com.google.sample.castcompanionlibrary.cast.AudioCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.galtetro.app.bbdd.DatabaseHelper;
import com.galtetro.app.bus.BusProvider;
import com.galtetro.app.data.Audio;
import com.galtetro.app.data.PlayList;
import com.galtetro.app.data.PlaybackStatus;
import com.galtetro.app.data.Playing;
import com.galtetro.app.data.Radio;
import com.galtetro.app.data.Request;
import com.galtetro.app.model.ServerStatus;
import com.galtetro.app.model.ServerStatusResponse;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.api.GaltetroJobManager;
import com.galtetro.app.mgmt.LoginManager;
import com.galtetro.app.mgmt.NotificationHelper;
import com.galtetro.app.remote.AudioFocusHelper;
import com.galtetro.app.remote.MediaButtonHelper;
import com.galtetro.app.remote.MusicFocusable;
import com.galtetro.app.remote.MusicIntentReceiver;
import com.galtetro.app.remote.RemoteControlClientCompat;
import com.galtetro.app.remote.RemoteControlHelper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background music playback service
 * 
 */
public class PlayerService extends Service implements MusicFocusable {

	/**
	 * Points at MusicIntentReceiver. showRemoteControls registers it for media buttons and uses it
	 * as the target of the remote control client's PendingIntent, and onDestroy unregisters it.
	 */
	private ComponentName mMediaButtonReceiverComponent;
	/** Indicates whether the service is running. */
	private static boolean isRunning = false;
	private final static int IDLE_DELAY = 60000;
	/**
	 * Sleep-timer length in minutes, read by SleepTimer when it starts running; 0 means no timer,
	 * and setSleep(0) restores that after the timer fires.
	 */
	static int sleep = 0;
	/**
	 * Last buffering percentage, 0 to 100, reported by onBufferingUpdate. doPlay resets it to 0,
	 * and a successful Cast load or a receiver BUFFERING state sets it to 100, so MSG_SEEK_MORE30
	 * does not limit forward seeks while casting.
	 */
	private static int bufferStatus = 0;
	/**
	 * Set once onPrepared runs or a Cast load succeeds. play() reads false as "prepare a new
	 * source" and true as "resume the current one", and getDuration only queries the local player
	 * while it is true.
	 */
	private static boolean isPrepared = false;
	/**
	 * Raised by seekTo and by the resume path of onCompletion, and lowered by onInfo when
	 * buffering starts.
	 */
	private static boolean onSeek = false;
	private static boolean playpause22 = false;
	private static boolean error22 = false;
	/**
	 * Set each time play() has to prepare a new source. onError uses it to allow exactly one
	 * restart of the first playlist audio on error -38, clearing it as it does so.
	 */
	private static boolean firstaudioplaylist = false;
	/**
	 * True after showError records a failure that is not caused by the wifi-only setting. At the
	 * end of the playlist, playNext skips the suggestion broadcast while it is set.
	 */
	static Boolean lastError = false;
	/**
	 * Guards the single delayed retry for MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_SYSTEM in onError.
	 * A second such error while it is set moves on to the next audio, and onNowPlayingChanged
	 * clears it so each item gets its own retry.
	 */
	private static boolean retrying = false;
	/**
	 * Audio last shown in the notification by showOrRefreshNotification. play() rebuilds the
	 * notification from it, so it is set to null whenever playback is blocked or a track finishes,
	 * which keeps a stale title from reappearing.
	 */
	private Audio notificationAudio;
	// WiFi timers
	static boolean isWifiError = false;
	/**
	 * After onBufferingUpdate stops a stream because wifi is gone, a WifiTask checks every
	 * WIFI_CHECKER_PERIOD ms whether wifi is back, and a second timer stops the checks after
	 * WIFI_CHECKER_TIME ms. With 5000 and 60000 that is at most about a dozen checks, at 5 s, 10 s
	 * and so on up to 60 s.
	 */
	private static final long WIFI_CHECKER_PERIOD = 5000;
	private static final long WIFI_CHECKER_TIME = 60000;
	/**
	 * Both timers are created in onBufferingUpdate and cancelled and set to null by
	 * stopWifiTimers, which doPlay, onDestroy and a successful WifiTask also call.
	 */
	private Timer mWifiCanceler, mWifiTimer;
	/**
	 * Static and shared with the static getters. It is null after stop(true), stopPlayer(true),
	 * onDestroy and some error paths; doPlay and onError create a new one, and playMediaPlayer
	 * attaches the remaining listeners before each prepare.
	 */
	private static MediaPlayer player;
	private static SleepTimer sleepTimer;
	/**
	 * URL and id of the source in use. doPlay replaces it before choosing a branch, so error
	 * statuses carry the new item. For http audios the URL includes the appended source and
	 * session query, which is why CMD_PLAY_RADIO compares radios with contains.
	 */
	private static Playing currentAudio;
	private static BassBoost bassBoost;
	private static Virtualizer virtualizer;
	private static PresetReverb reverb;
	private static Equalizer equalizer;
	/**
	 * Set by the BackgroundThread constructor during onCreate. The public playNext and
	 * playPrevious do nothing while it is null, and play() calls doPlay through it.
	 */
	private BackgroundThread bgThread = null;
	private int playlistStatus = PLS_UNKNOWN;
	/**
	 * currentPosition is a millisecond position to resume from after a source is prepared again;
	 * onPrepared seeks there and zeroes it. prevPosition is the last position seen in buffering
	 * updates, which onCompletion uses to tell an early stop from a real end.
	 */
	int currentPosition=0, prevPosition=0;
	/**
	 * True when the user asked to play even though the wifi-only setting would block mobile data.
	 * doPlay stores it, and onBufferingUpdate and WifiTask carry it forward so a forced stream is
	 * not stopped again.
	 */
	private boolean mForcePlay=false;
	/**
	 * Intent actions handled by onStartCommand. EXTRA_FORCE_PLAY and EXTRA_RADIO go with
	 * CMD_PLAY_RADIO, and CMD_SLEEP reads its minutes from the int extra "command".
	 */
	public static final String CMD_TOGGLE_PLAY_PAUSE = "cmd_toggle_play_pause";
	public static final String EXTRA_FORCE_PLAY = "force_play";
	public static final String EXTRA_RADIO = "extra_radio";
	public static final String CMD_NEXT = "cmd_next";
	public static final String CMD_PREVIOUS = "cmd_previous";
	public static final String CMD_STOP = "cmd_stop";
	public static final String CMD_PLAY = "cmd_play";
	public static final String CMD_PLAY_RADIO = "cmd_play_radio";
	public static final String CMD_PAUSE = "cmd_pause";
	public static final String CMD_SLEEP = "cmd_sleep";

	// playlist status
	static final int PLS_EMPTY = 0;
	static final int PLS_NONEMPTY = 2;
	static final int PLS_UNKNOWN = 3;

	public static final String PREFS_CURRENT_AUDIO = "current_audio_id";

	// Messages
	public static final int MSG_REGISTER_CLIENT = 1;
	/**
	 * what codes handled by IncomingHandler. arg1 carries the force-play flag for
	 * MSG_START_PLAYER, the target in ms for MSG_SEEKTO_PLAYER and minutes for MSG_SLEEP_MODE.
	 * playNext also broadcasts MSG_PLAY_PREVIOUS and showErrorConnection broadcasts
	 * MSG_PAUSE_PLAYER to registered clients.
	 */
	public static final int MSG_UNREGISTER_CLIENT = 2;
	public static final int MSG_PAUSE_PLAYER = 3;
	public static final int MSG_START_PLAYER = 4;
	public static final int MSG_SEEKTO_PLAYER = 5;
	public static final int MSG_PLAY_PREVIOUS = 6;
	public static final int MSG_PLAY_NEXT = 7;
	public static final int MSG_PLAYLIST_EMPTY = 8;
	public static final int MSG_LOAD_FIRST = 9;
	public static final int MSG_SEEK_MINUS30 = 10;
	public static final int MSG_SEEK_MORE30 = 11;
	public static final int MSG_SLEEP_MODE = 12;
	
	// PREFS messages
	private static final String PREFS_NAME = "GaltetroApp";
	// Player states
	private static final int STATE_IDLE = 0;
	private static final int STATE_INITIATED = 0;
	private static final int STATE_PREPARED = 0;
	static final String TAG = "PlayerService";
	/**
	 * Null when audioCastManager() cannot get an instance, so each use checks it for null and for
	 * isConnected before choosing the Cast path over the local player.
	 */
	private AudioCastManager mCastManager;
	/**
	 * The MarkAsListenedTask for the current item. Before a new source starts it is interrupted:
	 * its one-second sleep then throws, which ends its loop without marking anything.
	 */
	private static MarkAsListenedTask malt;
	private static CheckRequests checkRequests;
	// Tell if the music should continue play
	public static boolean mIsSupposedToBePlaying = false;
	private AudioManager mAudioManager;
	/**
	 * Created lazily by showRemoteControls, so it stays null until the first notification is
	 * shown; that is why every other use checks it for null.
	 */
	private RemoteControlClientCompat mRemoteControlClientCompat;
	private NotificationHelper mNotificationHelper;
	/**
	 * A full wifi lock, acquired while an http source plays so the stream keeps its connection.
	 * Pause, stop, sleep, errors and focus loss release it.
	 */
	private WifiManager.WifiLock mWifiLock;
	/**
	 * Messengers added by MSG_REGISTER_CLIENT. broadcastMessage removes any that fail with
	 * RemoteException.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>(); // Keeps track
																// of all
																// current
																// registered
																// clients.
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/**
	 * Built while the service is constructed, so it posts to the main thread. The delayed error
	 * retry and WifiTask use it to get back onto that thread.
	 */
	public Handler mHandler = new Handler();
	// If the playback is interrupted by losing the audio focus (e.g. a call),
	// the music starts playing again when the focus is regained.
	private boolean callInterrupted = false;

	/**
	 * Stays null below FROYO, which turns tryToGetAudioFocus and giveUpAudioFocus into no-ops
	 * there.
	 */
	private AudioFocusHelper mAudioFocusHelper = null;

	/**
	 * 0 or 1. pushFlurrySession opens the analytics session only from 0 and popFlurrySession
	 * closes it only from 1, so repeated play or pause calls open and close it once.
	 */
	private int flurrySession = 0;
	/**
	 * One analytics hit builder reused for both the start and the end hits; only its &sc value
	 * changes between them.
	 */
	MapBuilder builder = MapBuilder.createAppView();

	/**
	 * Keeps local state in step with the Cast receiver. onCreate registers it and onDestroy
	 * removes it; losing the connection in any way stops and releases the local player.
	 */
	VideoCastConsumerImpl mCastConsumer = new VideoCastConsumerImpl() {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected() {
			stopPlayer(true);
		}

		@Override
		public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
			// The local player is stopped but kept, because playback moves to the receiver. Only
			// when the receiver app was freshly launched is the current radio, or else the
			// now-playing playlist index, started again so that it gets loaded there.
			stopPlayer(false);
			if (wasLaunched) {
				if (PlayList.getInstance().getCurrentRadio() != null) {
					play(false, PlayList.getInstance().getCurrentRadio());
				} else if (PlayList.getInstance().size() > 0) {
					if (player != null){
						saveCurrentPlayerPosition(player.getCurrentPosition());
					}
					int nowPlaying = PlayList.getInstance().getNowPlaying();
					PlayList.getInstance().playPosition(nowPlaying);
				}
			}
		};

		@Override
		public void onConnectivityRecovered() {
			onRemoteMediaPlayerMetadataUpdated();
		}

		@Override
		public void onFailed(int resourceId, int statusCode) {

		}

		@Override
		public void onConnectionSuspended(int cause) {
			stopPlayer(true);
		}

		@Override
		public void onApplicationDisconnected(int errorCode) {
			stopPlayer(true);
		}

		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			// Compares what the receiver reports, read from the custom data JSON that
			// playCastManager attached, with what this device thinks is playing. A match only
			// refreshes the notification and state. A playlist audio that differs becomes
			// now-playing, an unknown audio is queued and selected, and a different radio is
			// played. When the receiver has no media, the local now-playing item is started on it.
			try {
				boolean playNowPlaying = false;
				MediaInfo mediaInfo = mCastManager.getRemoteMediaInformation();
				if (mediaInfo != null) {
					JSONObject jsonObj = mediaInfo.getCustomData();
					if (jsonObj != null) {
						Gson gson = new Gson();
						Audio mediaAudio = null;
						Radio radio = null;
						Audio audio = null;
						boolean isPlaying;
						boolean isRadio = false;
						// Only radio payloads carry "radio": true. For an audio, getBoolean throws
						// JSONException, which is caught, so isRadio stays false.
						try {
							isRadio = jsonObj.getBoolean("radio");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (isRadio) {
							radio = gson.fromJson(jsonObj.toString(), Radio.class);
							Radio currentPlayingRadio = PlayList.getInstance().getCurrentRadio();
							isPlaying = currentPlayingRadio != null && radio != null
									&& TextUtils.equals(currentPlayingRadio.getUrl(), radio.getUrl());

							// This Audio only feeds the notification when the receiver's radio
							// matches; it is built from the local radio because the receiver's
							// payload has its description removed.
							if (currentPlayingRadio != null) {
								audio = new Audio();
								audio.setFile(currentPlayingRadio.getUrl());
								audio.setTitle(currentPlayingRadio.getName());
								audio.setThumbnail(currentPlayingRadio.getImage());
								audio.setImage(currentPlayingRadio.getImage());
								audio.setChanneltitle(currentPlayingRadio.getSubcategory());
								audio.setDescription(currentPlayingRadio.getDescription());
							}
						} else {
							mediaAudio = gson.fromJson(jsonObj.toString(), Audio.class);
							Audio currentPlayingAudio = PlayList.getInstance().getActualAudio();
							isPlaying = currentPlayingAudio != null && mediaAudio != null
									&& currentPlayingAudio.getId() == mediaAudio.getId();
							audio = currentPlayingAudio;
						}

						if (!isPlaying) {
							int audioPosition = -1;
							if (!isRadio) {
								// -1 when the receiver's audio is not in the local playlist, which
								// leads to the queueing branch below.
								audioPosition = PlayList.getInstance().getAudioPosition(mediaAudio.getId());
								if (audioPosition > -1) {
									stopPlayer(false);
									PlayList.getInstance().setNowPlaying(audioPosition);
									showOrRefreshNotification(mediaAudio);
								}
							}
							if (audioPosition == -1) {
								stopPlayer(false);
								if (isRadio) {
									play(false, radio);
									// Posts CHANGED so screens follow the radio that was picked on
									// the receiver.
									PlaybackStatus playbackStatus = new PlaybackStatus(PlaybackStatus.Status.CHANGED,
											new Playing(radio.getUrl(), radio.getId()));
									BusProvider.getInstance().post(playbackStatus);
								} else {
									// The size before queueing is the index of the appended item:
									// with 3 entries, the receiver's audio becomes entry 3 and
									// now-playing moves there.
									int position = PlayList.getInstance().size();
									ArrayList<Audio> mAudios = new ArrayList<Audio>();
									mAudios.add(mediaAudio);
									PlayList.getInstance().queue(mAudios, getApplicationContext());
									PlayList.getInstance().setNowPlaying(position);
									showOrRefreshNotification(mediaAudio);
								}
							}
						} else {
							showOrRefreshNotification(audio);
							onRemoteMediaPlayerStatusUpdated();
						}
					}
				} else {
					playNowPlaying = true;
				}
				
				if (playNowPlaying) {
					stopPlayer(false);
					int nowPlaying = PlayList.getInstance().getNowPlaying();
					PlayList.getInstance().playPosition(nowPlaying);
					onRemoteMediaPlayerStatusUpdated();
				}
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onRemoteMediaPlayerStatusUpdated() {

			// Maps the receiver's player state onto the local flag, notification, remote control
			// and bus. A pause saves the position, which getCurrentPosition reads from the
			// receiver while connected.
			int playState = mCastManager.getPlaybackStatus();

			if (playState == MediaStatus.PLAYER_STATE_PLAYING) {
				mIsSupposedToBePlaying = true;
				changeNotificationPlaybackControls();
				if (mRemoteControlClientCompat != null) {
					mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				}
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PLAYING, currentAudio);
				BusProvider.getInstance().post(status);
			} else if (playState == MediaStatus.PLAYER_STATE_PAUSED) {
				mIsSupposedToBePlaying = false;
				changeNotificationPlaybackControls();
				if (mRemoteControlClientCompat != null) {
					mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				}
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
				BusProvider.getInstance().post(status);
				saveCurrentPlayerPosition();
			} else if (playState == MediaStatus.PLAYER_STATE_IDLE) {
				int idleReason = mCastManager.getIdleReason();

				// FINISHED is handled like a local completion: the audio is saved at its full
				// length, playback moves on, and the audio is then deleted if automatic delete is
				// on.
				if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
					mIsSupposedToBePlaying = false;
					changeNotificationPlaybackControls();
					if (mRemoteControlClientCompat != null) {
						mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
					PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
					BusProvider.getInstance().post(status);

					if (malt != null) {
						malt.interrupt();
					}

					Audio audio = PlayList.getInstance().getActualAudio();
					if (audio != null) {
						// Duration is in seconds and saveCurrentPlayerPosition takes ms: 600 s is
						// passed as 600000, which is stored as 600, marking the audio fully
						// played.
						saveCurrentPlayerPosition(audio.getDuration() * 1000);
					}
					notificationAudio = null;
					playNext();

					DataManager dm = new DataManager(getApplicationContext());
					// Deletion runs after playNext has already moved on, so the removed entry is
					// no longer the current one. When offline, screens learn of it through the
					// local broadcast "on_my_audio_deleted" with the audio as "extra_audio".
					if (audio != null && dm.isAutomaticDelete()) {
						ArrayList<Audio> removeAudio = new ArrayList<Audio>();
						removeAudio.add(audio);
						PlayList.getInstance().remove(removeAudio, getApplicationContext());
						dm.deleteFromMyAudios(audio);

						if (!dm.isOnline()) {
							Intent in = new Intent("on_my_audio_deleted");
							in.putExtra("extra_audio", audio);
							LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);

						}
					}
				} else if (idleReason == MediaStatus.IDLE_REASON_ERROR) {
					// A receiver error ends the session locally: the lock, notification and focus
					// are dropped and STOP is posted.
					if (mWifiLock.isHeld()) {
						mWifiLock.release();
					}
					mIsSupposedToBePlaying = false;
					dismissNotification();
					giveUpAudioFocus();
					if (mRemoteControlClientCompat != null) {
						mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
					}
					PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.STOP, currentAudio);
					BusProvider.getInstance().post(status);
				}
				else if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
					PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.STOP, currentAudio);
					BusProvider.getInstance().post(status);
				}

			} else if (playState == MediaStatus.PLAYER_STATE_BUFFERING) {
				// While the receiver buffers, the position is kept in prevPosition and the buffer
				// is reported as full, so the local forward-seek limit does not apply.
				prevPosition = getCurrentPosition();
				bufferStatus = 100;
			}
		};
	};

	/**
	 * Clients talk to the service only through Messages sent to this binder's IncomingHandler.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/**
	 * Runs on the main thread, because its Handler is created while the service is constructed.
	 */
	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			boolean forcePlay = false;
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_PAUSE_PLAYER:
				pause(false);
				break;
			case MSG_START_PLAYER:
				// Any nonzero arg1 means play even when the wifi-only setting would block the
				// stream.
				forcePlay = msg.arg1 != 0;
				play(forcePlay);
				break;
			case MSG_SEEK_MINUS30:
				// Jumps back 10000 ms, clamped at 0: at 25000 it seeks to 15000, and at 7000 it
				// seeks to 0.
				int POSITION = 0;
				if (getCurrentPosition() - 10000 > 0)
					POSITION = getCurrentPosition() - 10000;

				seekTo(POSITION);
				break;
			case MSG_SEEK_MORE30:
				Audio audio = PlayList.getInstance().getActualAudio();

				POSITION = 0;

				// Streamed audios can only skip within the part already buffered. max is the
				// buffered point in ms minus one percent: with a duration of 600000 and 50%
				// buffered, max = 600000 * 49 / 100 = 294000.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && (audio == null || audio.getDownloadstate() != Audio.DOWNLOADED)) {
					int max = (getDuration() * (getBufferPercentage() - 1)) / 100;
					Log.d(TAG, "max: " + max);
					// The skip also needs at least 60 s left. At 200000 it seeks to 230000, since
					// 294000 > 230000. At 280000 it does not seek, because 310000 is past the
					// buffer and POSITION stays 0.
					if (getCurrentPosition() + 60000 < getDuration() && max > getCurrentPosition() + 30000) {
						POSITION = getCurrentPosition() + 30000;
					}
				} else if (getCurrentPosition() + 30000 < getDuration()) {
					POSITION = getCurrentPosition() + 30000;
				} else {
					POSITION = getDuration();
				}

				// 0 means no allowed target was found, so no seek is made; a real target of 0
				// cannot come from this branch.
				if (POSITION > 0)
					seekTo(POSITION);
				break;

			case MSG_SEEKTO_PLAYER:
				// arg1 is the absolute target in ms.
				seekTo(msg.arg1);
				break;
			case MSG_PLAY_PREVIOUS:
				playPrevious();
				break;
			case MSG_PLAY_NEXT:
				playNext();
				break;

			case MSG_SLEEP_MODE:
				// arg1 is the sleep length in minutes; 0 cancels the timer.
				sleep(msg.arg1);
				break;

			default:
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Walks the list from the end so that removing a dead client at i does not shift clients still
	 * to be visited. Each client gets what = operation, arg1 = the value and arg2 = 0.
	 */
	private void broadcastMessage(int operation, int intvaluetosend) {
		for (int i = mClients.size() - 1; i >= 0; i--) {
			try {
				mClients.get(i).send(Message.obtain(null, operation, intvaluetosend, 0));
			} catch (RemoteException e) {
				mClients.remove(i);
			}
		}
	}

	/**
	 * Stores the now-playing index and, if there is an actual audio, its id under
	 * PREFS_CURRENT_AUDIO. Without an actual audio the stored id is left as it was. commit writes
	 * synchronously.
	 */
	public void saveAudioInPrefs() {
		Log.d(TAG, "savecurrentaudio: " + PlayList.getInstance().getNowPlaying());
		Audio currentAudio = PlayList.getInstance().getActualAudio();

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();

		int position = PlayList.getInstance().getNowPlaying();
		ed.putInt("nowPlaying", position);

		if (currentAudio != null) {
			ed.putLong(PREFS_CURRENT_AUDIO, currentAudio.getId());

		}

		ed.commit();
	}

	@Override
	public void onCreate() {
		// The order matters: the static flags are reset because they outlive the previous
		// instance, and the player is created before BackgroundThread because its constructor
		// attaches listeners to it.
		super.onCreate();
		Log.d(TAG, "Service Started 1");

		mCastManager = audioCastManager();
		if (mCastManager != null) {
			mCastManager.addVideoCastConsumer(mCastConsumer);
		}

		lastError = false;
		mIsSupposedToBePlaying = false;
		isWifiError = false;
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mNotificationHelper = new NotificationHelper(this);
		player = new MediaPlayer();
		// Starts the periodic sync of queued requests; onDestroy interrupts it.
		checkRequests = new CheckRequests();
		checkRequests.start();

		Log.d(TAG, "Service Started 2");
		Log.d(TAG, "Starting the Demo Service");
		isRunning = true;

		// Starting the new thread
		Thread backgroundThread = new Thread(new BackgroundThread());
		// The thread's run returns at once. What counts is the BackgroundThread constructor, which
		// already ran on this thread, published itself in bgThread and registered its listeners.
		backgroundThread.start();

		Log.d(TAG, "Starting the Demo Service 2");

		mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);

		// Audio focus is handled only from FROYO on; below it, mAudioFocusHelper stays null.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		}

		// The lock is created once here but only acquired for http sources in play,
		// playMediaPlayer and the retry paths.
		mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL,
				"mylock");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// A sticky restart delivers a null intent, and then nothing is done beyond staying
		// started.
		if (intent != null){
		String action = intent.getAction();
		int command = intent.getIntExtra("command", 0);
		if (TextUtils.equals(action, CMD_TOGGLE_PLAY_PAUSE)) {
			if (mIsSupposedToBePlaying) {
				pause(false);
			} else {
				play();
			}
		} else if (TextUtils.equals(action, CMD_NEXT)) {
			if (PlayList.getInstance().hasNext()) {
				playNext();
			}
		} else if (TextUtils.equals(action, CMD_PREVIOUS)) {
			// Within the first 5000 ms, previous goes to the earlier track; later it restarts the
			// current one. At 3000 ms with an earlier entry it plays that entry, and at 12000 ms
			// it seeks to 0.
			if (getCurrentPosition() < 5000 && PlayList.getInstance().hasPrevious()) {
				playPrevious();
			} else {
				seekTo(0);
			}
		}else if (TextUtils.equals(action, CMD_STOP)) {
			stop(true);
		} else if (TextUtils.equals(action, CMD_PLAY)) {
			if (!mIsSupposedToBePlaying) {
				play();
			}
		} else if (TextUtils.equals(action, CMD_PAUSE)) {
			if (mIsSupposedToBePlaying) {
				pause(false);
			}
		} else if (TextUtils.equals(action, CMD_SLEEP)) {
			sleep(command);
		} else if (TextUtils.equals(action, CMD_PLAY_RADIO)) {
			boolean forcePlay = intent.getBooleanExtra(EXTRA_FORCE_PLAY, false);
			Radio radio = intent.getParcelableExtra(EXTRA_RADIO);
			// Tapping the radio that is already playing stops the player through pause(true), so
			// the next play prepares the stream again. Any other radio stops everything, sets
			// now-playing to -1 so no playlist entry counts as current, and plays the radio.
			if (currentAudio != null && currentAudio.getUrl().contains(radio.getUrl()) && mIsSupposedToBePlaying) {
				pause(true);
			} else {
				stop(true);
				PlayList.getInstance().setNowPlaying(-1);
				play(forcePlay, radio);
			}
		}
		}
		// START_STICKY has the system restart the service after it is killed, with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Wifi timers and the sync thread are stopped first so neither one touches the player
		// while it is being released below.
		stopWifiTimers();
		if (checkRequests != null) {
			checkRequests.interrupt();
		}
		if (mCastManager != null) {
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}

		Log.d("DESTROY", "destroy");

		MediaButtonHelper.unregisterMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

		if (mRemoteControlClientCompat != null) {
			RemoteControlHelper.unregisterRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
			mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		}
		
		PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.STOP, currentAudio);
		BusProvider.getInstance().post(status);

		giveUpAudioFocus();

		// The position is saved while the player can still report it, before reset and release.
		if (player != null && player.isPlaying()) {
			saveCurrentPlayerPosition();
		}

		// These flags are static, so they are cleared here for callers such as isRunning that
		// outlive the instance.
		isRunning = false;
		lastError = false;
		mIsSupposedToBePlaying = false;
		isWifiError = false;

		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}

		Log.d(TAG, "Stopping the Demo Service");
		stopForeground(true);

		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	void tryToGetAudioFocus() {
		if (mAudioFocusHelper != null)
			mAudioFocusHelper.requestFocus();

	}

	void giveUpAudioFocus() {
		if (mAudioFocusHelper != null)
			mAudioFocusHelper.abandonFocus();

	}

	/**
	 * Sleep Timer, pauses the music after the sleep time selected in the
	 * preferences menu
	 * 
	 */
	private class SleepTimer extends Thread {
		/**
		 * Counts down sleep minutes by checking the clock once a second, then pauses playback. An
		 * interrupt throws out of Thread.sleep into the outer catch, which ends the timer without
		 * pausing.
		 */
		public SleepTimer() {
			super("SleepTimer");
		}

		@Override
		public void run() {

			GregorianCalendar cal = new GregorianCalendar();
			GregorianCalendar off = new GregorianCalendar();
			// Deadline = start + sleep minutes; with sleep = 30 the pause happens about 30 minutes
			// after the thread starts.
			off.add(Calendar.MINUTE, sleep);

			try {
				while (cal.before(off)) {
					Thread.sleep(1000);
					cal = new GregorianCalendar();
				}
				try {
					mIsSupposedToBePlaying = false;
					dismissNotification();
					giveUpAudioFocus();

					if (mWifiLock.isHeld()) {
						mWifiLock.release();
					}

					// The pause position is also stored in PlayList, with wasPaused set, so a
					// later play can resume from it.
					int pausepos = getCurrentPosition();
					Log.d(TAG, "pausepos: " + pausepos);
					PlayList.getInstance().setPausePos(pausepos);
					PlayList.getInstance().setWasPaused(true);
					saveCurrentPlayerPosition();
					broadcastMessage(5, 1);
					// Only the local player is paused here. If it is null, the exception is caught
					// and setSleep(0) is skipped.
					player.pause();

					setSleep(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Catch sleep");
			}
		}
	}

	/**
	 * A nonzero value replaces any running timer with a new one; 0 clears the minutes and
	 * interrupts the current timer.
	 */
	private void sleep(int sleep) {
		PlayerService.sleep = sleep;
		if (sleep != 0) {
			if (sleepTimer != null) {
				sleepTimer.interrupt();
			}
			sleepTimer = new SleepTimer();
			sleepTimer.start();
		} else {
			setSleep(0);
			if (sleepTimer != null) {
				sleepTimer.interrupt();
			}
		}
	}

	/**
	 * Pause the music
	 * 
	 */
	private void pause(boolean stop) {
		// State, notification, remote control and bus are updated before the player itself, and
		// the position is saved while the player can still report it.
		popFlurrySession();
		mIsSupposedToBePlaying = false;
		changeNotificationPlaybackControls();
		if (mRemoteControlClientCompat != null) {
			mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
		}

		PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
		BusProvider.getInstance().post(status);
		saveCurrentPlayerPosition();

		// While casting, only the receiver is paused; the local player is left as it is.
		if (mCastManager != null && mCastManager.isConnected()) {
			try {
				if (mCastManager.isRemoteAudioPlaying()) {
					mCastManager.pause();
				}
			} catch (CastException e) {
				e.printStackTrace();
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			} catch (NoConnectionException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		} else if (player != null) {
			// stop = true leaves the player stopped and clears isPrepared, so the next play()
			// prepares the source again instead of calling start.
			if (stop) {
				player.stop();
				isPrepared = false;
			} else {
				player.pause();
			}
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			stopForeground(true);
		}

		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	/**
	 * Save the current position to the prefs file
	 * 
	 */
	private void saveCurrentPlayerPosition(int duration) {
		// Takes a position in ms and stores whole seconds on the actual audio, in the database
		// column "playposition", in the "currentPosAudio" preference and, through
		// saveAudioInPrefs, as the now-playing index.
		Audio audio = PlayList.getInstance().getActualAudio();

		if (audio != null) {
			Log.d("CURRENT_POSITION", "MILISECONDS: " + duration / 1000 + " TOTAL: " + audio.getDuration());

			// Negative values are ignored, and values up to 14 s past the duration are accepted;
			// for 600 s, 614000 is kept and 620000 is dropped.
			if (duration >= 0 && (duration / 1000 <= audio.getDuration()
					|| duration / 1000 < audio.getDuration() + 15)) {
				int playedSeconds = duration / 1000;

				// Within 4 s of the end the audio counts as finished: 597000 for a 600 s audio is
				// stored as 600, while 300500 is stored as 300.
				if ((playedSeconds > audio.getDuration()) || ((playedSeconds + 4) > audio.getDuration())) {
					playedSeconds = audio.getDuration();
				}

				audio.setPlayPosition(playedSeconds);
				ContentValues values = new ContentValues();
				values.put("playposition", audio.getPlayPosition());
				DatabaseHelper.getInstance().updateAudio(audio.getId(), values);

				SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = settings.edit();

				ed.putInt("currentPosAudio", playedSeconds);
				ed.commit();

				saveAudioInPrefs();
			}
		}
	}

	private void saveCurrentPlayerPosition() {
		// Reads the position from the receiver while casting and from the local player otherwise,
		// with 0 when neither can answer.
		saveCurrentPlayerPosition(getCurrentPosition());
	}

	/**
	 * Stop the music
	 * 
	 */
	private void stop(boolean all) {
		// all = false only clears the flags, the notification, audio focus and the lock, and
		// leaves the player as it is. all = true also saves the position and stops the receiver,
		// or stops and releases the local player, which doPlay recreates later.
		mIsSupposedToBePlaying = false;
		isPrepared = false;
		dismissNotification();
		if (all) {
			saveCurrentPlayerPosition();

			if (mCastManager != null && mCastManager.isConnected()) {
				try {
					if (mCastManager.isRemoteAudioPlaying()) {
						mCastManager.stop();
					}
				} catch (CastException e) {
					e.printStackTrace();
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else if (player != null) {
				try {
					player.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				player.release();
				player = null;
			}
		}
		giveUpAudioFocus();

		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}
	
	/**
	 * Unlike stop, this always acts on the local player and saves its position first. release =
	 * false keeps the instance for the hand-over to a newly connected receiver; true is used when
	 * the Cast session goes away.
	 */
	private void stopPlayer(boolean release) {
		if (player != null) {
			saveCurrentPlayerPosition(player.getCurrentPosition());
		}
		mIsSupposedToBePlaying = false;
		isPrepared = false;
		dismissNotification();
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			if (release) {
				player.release();
				player = null;
			}
		}

		giveUpAudioFocus();

		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	private void playPrevious() {
		// The position of the outgoing track is saved before bgThread changes the now-playing
		// index, and the new index is saved afterwards.
		saveCurrentPlayerPosition();
		if (bgThread != null) {
			bgThread.playPrevious();
			saveAudioInPrefs();
		}
	}

	public void playNext() {
		// Saving before bgThread.playNext matters: once the index moves, getActualAudio returns
		// the next audio and the position would be written to it.
		saveCurrentPlayerPosition();
		if (bgThread != null) {
			bgThread.playNext();
			saveAudioInPrefs();
		}
	}

	 private void seekTo(int pos) {
		try {
			Audio audio = PlayList.getInstance().getActualAudio();

			// Below GINGERBREAD only downloaded audios can seek. A null audio there throws, and
			// the catch below swallows it.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || audio.getDownloadstate() == Audio.DOWNLOADED)) {
				// The target is saved before seeking, so the stored resume point follows the
				// user's seek even if the seek itself fails.
				saveCurrentPlayerPosition(pos);

				onSeek = true;
				
				if (mCastManager != null && mCastManager.isConnected()) {
					// When the receiver has nothing loaded, the now-playing entry is started again
					// instead of seeking.
					if (mCastManager.isRemoteMediaLoaded()) {
						mCastManager.seekAndPlay(pos);
					} else {
						int position = PlayList.getInstance().getNowPlaying();
						PlayList.getInstance().playPosition(position);
					}
				} else {
					player.seekTo(pos);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start the next audio what's coming in the playlist
	 * 
	 */
	private void play(boolean mForcePlay) {
		// Playlist playback: with no radio given, play falls back to the current radio, if any,
		// before the playlist.
		play(mForcePlay, null);
	}

	/**
	 * Start the next audio what's coming in the playlist
	 * 
	 */
	private void play(boolean mForcePlay, Radio radio) {
		// Two modes. Without a prepared source, it starts preparing one (the radio, else the
		// actual playlist audio, defaulting to index 0). With a prepared source, it resumes the
		// receiver or the local player. Only a resume that works takes focus, updates the UI and
		// starts a new MarkAsListenedTask.
		pushFlurrySession();
		Log.d(TAG, "entro en el player: ");
		Log.d(TAG, "MSG_START_PLAYER");

		if (!isPrepared) {
			// Prepare the first audio
			Log.d(TAG, "entroenelprimeraudio");
			firstaudioplaylist = true;
			// A radio stopped by its pause (radio command) is prepared again, not the playlist.
			if (radio == null) radio = PlayList.getInstance().getCurrentRadio();
			// The radio passed in wins, then the current radio; the playlist is used only when
			// neither exists.
			if (radio != null) {
				bgThread.doPlay(radio, mForcePlay);
			} else {
				// With no current entry, index 0 is selected so that getActualAudio returns the
				// first audio.
				if (PlayList.getInstance().getActualAudio() == null) {
					int position = 0;
					PlayList.getInstance().setNowPlaying(position);
				}
				bgThread.doPlay(PlayList.getInstance().getActualAudio(), mForcePlay);
			}
		} else {
			// Set back to true only by a path that actually resumed, and the focus, UI and bus
			// block below depends on that.
			mIsSupposedToBePlaying = false;
			if (!mWifiLock.isHeld() && currentAudio != null && currentAudio.getUrl().startsWith("http")) {
				mWifiLock.acquire();
			} else if (mWifiLock.isHeld()) {
				mWifiLock.release();
			}

			if (mCastManager != null && mCastManager.isConnected()) {
				try {
					// A receiver that is playing already is left alone but still counts as
					// resumed.
					if (mCastManager.isRemoteAudioPaused()) {
						mCastManager.play();
					}
					mIsSupposedToBePlaying = true;
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				} catch (CastException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			} else if (player != null) {
				player.start();
				mIsSupposedToBePlaying = true;

			}

			if (mIsSupposedToBePlaying) {
				tryToGetAudioFocus();
				changeNotificationPlaybackControls();
				if (mRemoteControlClientCompat != null) {
					mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
				}
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PLAYING, currentAudio);
				BusProvider.getInstance().post(status);
				malt = new MarkAsListenedTask();
				malt.start();
			}

		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			error22 = true;
		}

		// Rebuilds the notification from notificationAudio with a ticker; it does nothing when
		// that field is null.
		notification(notificationAudio, true);
	}

	private void play() {
		play(false);
	}

	/**
	 * Return the buffering percentage of the current audio
	 * 
	 * @return buffer percentage
	 */
	static int getBufferPercentage() {
		// Returns the stored percentage; nothing is asked of the player here.
		int ret = 0;
		try {
			ret = bufferStatus;

		} catch (Exception e) {

		}

		return ret;
	}

	/**
	 * Get the current playing time
	 * 
	 * @return current time (in milliseconds)
	 */
	static int getCurrentPosition() {
		// Static so screens can poll it. When connected above FROYO it returns the receiver's
		// position if media is loaded, otherwise the local player's; any exception or the absence
		// of a player gives 0.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				AudioCastManager mCastManager = null;
				try {
					mCastManager = AudioCastManager.getInstance();
				} catch (CastException e) {
					e.printStackTrace();
				}
				if (mCastManager != null && mCastManager.isConnected()) {
					if (mCastManager.isRemoteMediaLoaded()) {
						long position = mCastManager.getCurrentMediaPosition();
						Log.d("POSITION", "position: " + position);
						return (int) position;
					}
				}
			}
				if (player != null){
					return player.getCurrentPosition();
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Get the playing audio duration time
	 * 
	 * @return duration time (in milliseconds)
	 */
	static int getDuration() {
		// While connected the receiver answers alone: its duration, or 0 when nothing is loaded,
		// with no fallback to the local player. Locally the player is asked only once it is
		// prepared, so preparing or released players report 0.
		int ret = 0;
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				AudioCastManager mCastManager = null;
				try {
					mCastManager = AudioCastManager.getInstance();
				} catch (CastException e) {
					e.printStackTrace();
				}
				if (mCastManager != null && mCastManager.isConnected()) {
					if (mCastManager.isRemoteMediaLoaded()) {
						ret = (int) mCastManager.getMediaDuration();
					}
					return ret;
				}
			}
			if (isPrepared) {
				ret = player.getDuration();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Check if the audio is playing
	 * 
	 * @return true -> is playing and otherwise
	 */
	public static boolean isPlaying() {
		// A null player makes player.isPlaying throw, and the catch turns that into false.
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				AudioCastManager castManager = null;
				try {
					castManager = AudioCastManager.getInstance();
				} catch (CastException e) {
					e.printStackTrace();
				}

				if (castManager != null && castManager.isConnected()) {
					return castManager.isRemoteAudioPlaying();
				}
			}
			return player.isPlaying();
		} catch (Exception e) {
			// Do nothing
		}
		return false;
	}

	/**
	 * Returns it the service is running
	 * 
	 * @return true, if the service is running
	 */
	public static boolean isRunning() {
		// True from onCreate until onDestroy of the current instance.
		return isRunning;
	}

	public static Playing getCurrentAudio() {
		return currentAudio;
	}

	/**
	 * Returns the state of the playlist(EMPTY, NONEMPTY or UNKNOWN)
	 * 
	 * @return playlist status
	 */
	int getPlaylistStatus() {
		// PLS_EMPTY, PLS_NONEMPTY or PLS_UNKNOWN, starting at PLS_UNKNOWN.
		return playlistStatus;
	}

	/**
	 * Sets the state of the playlist (EMPTY, NONEMPTY or UNKNOWN)
	 * 
	 * @param status
	 */
	void setPlaylistStatus(int status) {
		this.playlistStatus = status;
	}

	private void removeNotificationPlaybackControls() {

		// Disables next and previous in the notification while a track change is in progress,
		// keeping the play/pause state.
		if (mNotificationHelper != null) {
			mNotificationHelper.changePlaybackControls(mIsSupposedToBePlaying, false, false);
		}
		PlayList.getInstance().notifyOnNowPlayingChangedListeners();
	}

	/**
	 * Change the display image of the play/pause button according
	 * to the audio status and set previous and next button enabled if the audio isn't the first or last
	 */
	private void changeNotificationPlaybackControls() {

		if (mNotificationHelper != null) {
			// Previous is always offered for playlists, because it can also restart the current
			// audio; next only when one exists, and neither is offered for radio.
			boolean previous = true;
			boolean next = PlayList.getInstance().hasNext();

			if (PlayList.getInstance().getCurrentRadio() != null) {
				previous = next = false;
			}

			mNotificationHelper.changePlaybackControls(mIsSupposedToBePlaying, next, previous);
		}
		PlayList.getInstance().notifyOnNowPlayingChangedListeners();
		// Also refreshes the lock-screen controls for the actual playlist audio.
		updateRemoteControls();
	}

	private void stopWifiTimers() {
		if (mWifiTimer != null) {
			mWifiTimer.cancel();
			// purge drops the cancelled tasks, and the fields are set to null so onBufferingUpdate
			// creates fresh timers. The canceler calls this from its own task, which
			// java.util.Timer allows.
			mWifiTimer.purge();
			mWifiTimer = null;
		}
		if (mWifiCanceler != null) {
			mWifiCanceler.cancel();
			mWifiCanceler.purge();
			mWifiCanceler = null;
		}
	}

	private void notification(Audio audio, boolean showTicker) {
		if (audio != null) {
			// Previous and next follow the playlist and are both disabled for radio; an image that
			// does not start with "http" is passed as a downloaded local file.
			boolean previous = PlayList.getInstance().hasPrevious();
			boolean next = PlayList.getInstance().hasNext();

			if (PlayList.getInstance().getCurrentRadio() != null) {
				previous = next = false;
			}

			mNotificationHelper.buildNotification(audio.getTitle(), audio.getChanneltitle(), audio.getImage(), next,
					previous, !audio.getImage().startsWith("http"), showTicker);

		}

	}

	private void dismissNotification() {
		// Notification cancel
		String ns = Context.NOTIFICATION_SERVICE;
        // Cancels the notification by its id and drops foreground state, removing it.
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
        notificationManager.cancel(R.id.notificationId);
        stopForeground(true);
	}

	/**
	 * Show the application notification with controls Update the current
	 * Playing audio notification with audio name and channel title
	 * 
	 * @param audio
	 *            audio to show
	 */
	protected void showOrRefreshNotification(Audio audio) {
		// Focus is requested before the notification and controls appear. The audio is kept so
		// that play() can rebuild the same notification later.
		tryToGetAudioFocus();
		notification(audio, true);
		notificationAudio = audio;
		showRemoteControls(audio);
	}

	private void showRemoteControls(Audio audio, boolean showNext, boolean showPrevious) {
		// Registered on every call; the remote control client itself is created and registered
		// only once.
		MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

		if (mRemoteControlClientCompat == null) {
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);
			mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(this, 0,
					mediaButtonIntent, 0));
			RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
		}

		// Always reported as playing here; callers that pause set the paused state on the client
		// afterwards.
		mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		// Play, pause and stop are always offered; next and previous only when the caller asks for
		// them.
		int flags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
				| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP;

		if (showNext) {
			flags |= RemoteControlClient.FLAG_KEY_MEDIA_NEXT;
		}

		if (showPrevious) {
			flags |= RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS;
		}

		mRemoteControlClientCompat.setTransportControlFlags(flags);

		// Update the remote controls
		mRemoteControlClientCompat
				.editMetadata(true)
				.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, audio.getChanneltitle())
				.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, audio.getTitle())
				.apply();

		// The artwork is loaded in a background job; an image path without "http" is read as a
		// local file.
		loadImage(audio.getImage(), audio.getImage().startsWith("http") ? false : true);
	}

	private void showRemoteControls(Audio audio) {
		showRemoteControls(audio, false, false);
	}

	private void loadImage(String url, boolean isDownloaded) {
		// Runs the Picasso load on the job manager's thread, because get() blocks.
		GaltetroJobManager.getInstance(this).addJobInBackground(new ImageLoaderJob(url, isDownloaded));
	}

	Target target = new Target() {
		WeakReference<Bitmap> imageBitmapRef;

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			imageBitmapRef = new WeakReference<Bitmap>(bitmap);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (imageBitmapRef.get() != null)
						mRemoteControlClientCompat.editMetadata(false)
								.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, imageBitmapRef.get())
								.apply();
				}
			});
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	/**
	 * Loads artwork for the remote control client with priority 1, off the main thread.
	 */
	class ImageLoaderJob extends Job {

		private String image;
		private boolean isDownloaded;

		protected ImageLoaderJob(String url, boolean isDownloaded) {
			super(new Params(1));
			image = url;
			this.isDownloaded = isDownloaded;
		}

		@Override
		public void onAdded() {
		}

		@Override
		public void onRun() throws Throwable {
			// Both paths skip Picasso's memory cache. An IOException is only printed and leaves
			// the previous artwork in place, and shouldReRunOnThrowable returning false means
			// failures are not retried.
			try {
				Bitmap bitmap;
				if (isDownloaded) {
					File imgFile = new File(image);
					bitmap = Picasso.with(getApplication()).load(imgFile).skipMemoryCache().get();
				} else {
					bitmap = Picasso.with(getApplication()).load(image).skipMemoryCache().get();
				}

				mRemoteControlClientCompat.editMetadata(false)
						.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap).apply();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected boolean shouldReRunOnThrowable(Throwable throwable) {
			return false;
		}

		@Override
		protected void onCancel() {}
	}

	/**
	 * Returns a BitmapDrawable's own bitmap without copying; other drawables are drawn into a new
	 * ARGB_8888 bitmap of their intrinsic size, which must be positive for createBitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	private void updateRemoteControls() {
		// Previous is always enabled here and next only when one exists; with no actual audio
		// nothing is updated.
		Audio audio = PlayList.getInstance().getActualAudio();
		if (audio != null){
			showRemoteControls(audio, PlayList.getInstance().hasNext(), true);
		}
	}

	public void setSleep(int s) {
		// The value is stored but does not start or stop a timer; that is what sleep(int) is for.
		sleep = s;
	}

	public static int getSleep() {
		return sleep;
	}

	@Override
	public void onGainedAudioFocus() {
		// Resumes only when onLostAudioFocus paused the audio; focus gained in any other case only
		// opens the analytics session.
		pushFlurrySession();
		if (callInterrupted && currentAudio != null) {
			if (!mWifiLock.isHeld() && currentAudio.getUrl().startsWith("http")) {
				mWifiLock.acquire();
			} else if (mWifiLock.isHeld()) {
				mWifiLock.release();
			}

			callInterrupted = false;

			if (player != null) {
				// Only the local player is restarted; the Cast path is not resumed here.
				player.start();
			}

			mIsSupposedToBePlaying = true;
			changeNotificationPlaybackControls();
			tryToGetAudioFocus();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PLAYING, currentAudio);
			BusProvider.getInstance().post(status);
			// A new marking task is started because the previous one ended when playback stopped.
			malt = new MarkAsListenedTask();
			malt.start();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		// The lock is released even when nothing is playing.
		popFlurrySession();
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}

		// Only a prepared, playing source is paused and flagged with callInterrupted, so a later
		// focus gain resumes just what this loss interrupted.
		if (isPrepared && isPlaying()) {
			callInterrupted = true;
			mIsSupposedToBePlaying = false;
			changeNotificationPlaybackControls();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
			BusProvider.getInstance().post(status);
			try {

				player.pause();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void pushFlurrySession() {
		// Opens one Flurry session with a timed "Audio_playing" event and sends a start hit to
		// Google Analytics, using the ga_trackingId tracker when no default tracker exists yet.
		if (flurrySession == 0) {

			// Flurry 12 takes the log settings and the key through its Builder.
			new FlurryAgent.Builder().withLogEnabled(true).withLogLevel(Log.DEBUG).build(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.onStartSession(this);
			Log.d("", "flurrySession push " + flurrySession);
			FlurryAgent.logEvent("Audio_playing", true);

			flurrySession = 1;

			Tracker tracker = GoogleAnalytics.getInstance(this).getDefaultTracker();
			if (tracker == null) {
				GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_trackingId));
				tracker = GoogleAnalytics.getInstance(this).getDefaultTracker();
			}

			builder.set("&sc", "start");
			tracker.set("&cd", "Audio_playing");
			tracker.send(builder.build());

		}
	}

	private void popFlurrySession() {
		// Ends the timed event and the Flurry session and sends the matching end hit on the
		// default tracker.
		if (flurrySession == 1) {

			flurrySession = 0;
			FlurryAgent.endTimedEvent("Audio_playing");
			Log.d("", "flurrySession pop " + flurrySession);
			FlurryAgent.onEndSession(this);

			builder.set("&sc", "end");
			GoogleAnalytics.getInstance(this).getDefaultTracker().send(builder.build());

		}
	}

	private void setEq() {
		return;
	}

	private void unsetEq() {
		return;
	}

	/**
	 * Create a background thread to manage the service in background
	 * 
	 */
	private class BackgroundThread implements MediaPlayer.OnPreparedListener, Runnable,
			MediaPlayer.OnCompletionListener, PlayList.OnPlayingAudioChangedListener,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
			PlayList.OnListChangedListener, PlayList.OnNowPlayingChangedListener, PlayList.OnSaveCurrentPlayPosition {

		/**
		 * Not a running thread: the instance lives in bgThread and its methods run on whichever
		 * thread calls them, mostly the main thread for MediaPlayer callbacks and messages.
		 */
		private static final String TAG = "BackgrooundThread";

		PlayList list;

		/**
		 * Registers this object with PlayList for list, playing-audio, now-playing and
		 * save-position events, and with the static player for buffering, completion, info and
		 * error. It needs player to exist, which onCreate ensures. The partial wake lock keeps the
		 * CPU running while audio plays with the screen off.
		 */
		public BackgroundThread() {
			Log.d("BackgroundThread", "Constructor");
			bgThread = this;
			list = PlayList.getInstance();
			list.addOnListChangeListener(this);
			list.setOnPlayingAudioChangedListener(this);
			list.setOnSaveCurrentPlayPosition(this);
			list.addOnNowPlayingChangedListener(this);
			player.setOnBufferingUpdateListener(this);
			player.setOnCompletionListener(this);
			player.setOnInfoListener(this);
			player.setOnErrorListener(this);
			player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		}

		@Override
		public void run() {
		}

		/**
		 * Start to play the Audio in the background
		 * 
		 * @param audio
		 *            audio for play
		 */
		private void doPlay(final Audio audio, boolean forcePlay) {
			// Error flags, the forced flag and the buffer are reset for the new item, and the
			// end-of-playlist mark is cleared.
			lastError = false;
			isWifiError = false;
			mForcePlay = forcePlay;
			mIsSupposedToBePlaying = false;
			bufferStatus = 0;
			PlayList.getInstance().setEndPlaylist(false);

			if (audio != null) {
				Audio _audio = audio;
				// Clearing the current radio makes play() and the notification treat this as
				// playlist playback from now on.
				PlayList.getInstance().setCurrentRadio(null);
				// A downloaded audio whose object still holds an http file is reloaded from
				// DatabaseHelper by id, and that row is used when one is found.
				if (_audio.getDownloadstate() == Audio.DOWNLOADED && _audio.getFile().startsWith("http")) {
					Audio auxAudio = DatabaseHelper.getInstance().getAudio(_audio.getId());

					if (auxAudio != null) {
						_audio = auxAudio;
					}
				}

				// Pending wifi checks and the marking task of the previous item must not act on
				// the new one.
				stopWifiTimers();

				if (malt != null) {
					malt.interrupt();
				}

				if (player == null) {
					player = new MediaPlayer();
					player.setOnBufferingUpdateListener(this);
				}

				Log.d(TAG, "doplay");
				LoginManager lm = new LoginManager(PlayerService.this);

				currentAudio = new Playing(_audio.getFile(), _audio.getId());
				
				DataManager dataManager = new DataManager(PlayerService.this);
				
				// Wifi-only block: an http file while online but not on wifi, with the setting on
				// and no force. The player is reset and ERROR 3 is posted without starting
				// anything.
				if (_audio.getFile() != null && _audio.getFile().startsWith("http") && !dataManager.isWifi() && dataManager.isListenOnlyWifi() && !mForcePlay && dataManager.isOnline()) {
					mIsSupposedToBePlaying = false;
					giveUpAudioFocus();
					dismissNotification();
					notificationAudio = null;
					player.reset();
					isPrepared = false;
					isWifiError = true;
					broadcastMessage(7, 1);
					PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 3);
					BusProvider.getInstance().post(status);
				} else if (!dataManager.isOnline() && currentAudio.getUrl().startsWith("http")) {
					// try to play the next audio
					if (list.hasNext()) {
						// Offline with a streamed file, the service moves on to the next entry if
						// there is one and otherwise reports a connection error.
						playNext();
					} else if (!dataManager.isOnline()) {
						// no connection and no offline audios
						Log.d(TAG, "No connection 1");
						player.reset();
						showErrorConnection();
					}
				} else {
					Log.d(TAG, "Play online");
					// Any URL containing "http" gets the query appended, so a URL u becomes
					// u?source=APP&session=<session id>.
					if (currentAudio.getUrl().indexOf("http") != -1) {
						currentAudio.setUrl(
							(currentAudio.getUrl()
									+ "?source=APP&session=" + lm
										.getSessionID()));
					}

					boolean result = false;
					if(mCastManager != null && mCastManager.isConnected()){
						// The receiver is tried first and the local player is the fallback when
						// the Cast load fails.
						result = playCastManager(_audio, currentAudio.getUrl());
						// playCastManager showed the loading state and a receiver load has no
						// prepare callback, so the loading state is hidden straight away.
						hideLoading();
						if(!result){
							result = playMediaPlayer(currentAudio.getUrl());
						} else {
							// The marking task starts here for Cast, because onPrepared never runs
							// for the receiver.
							malt = new MarkAsListenedTask();
							malt.start();
						}
					} else {
						result = playMediaPlayer(currentAudio.getUrl());
					}

					if (result) {
						// The notification appears only once playback was started or prepare was
						// begun.
						showOrRefreshNotification(_audio);
					}
				}
			} else {
				showError();
			}

		}


		/**
		 * Start to play the Radio in the background
		 * 
		 * @param radio
		 *            radio for play
		 */
		public void doPlay(final Radio radio, boolean forcePlay) {
			// Mirrors the audio path, but the wifi check does not look at the URL scheme, the
			// error code is 7 and no session query is added.
			lastError = false;
			isWifiError = false;
			mIsSupposedToBePlaying = false;
			bufferStatus = 0;
			mForcePlay = forcePlay;

			stopWifiTimers();

			if (malt != null) {
				malt.interrupt();
			}

			if (player == null) {
				player = new MediaPlayer();
				player.setOnBufferingUpdateListener(this);
			}

			DataManager dataManager = new DataManager(PlayerService.this);
			
			if (!dataManager.isWifi() && dataManager.isListenOnlyWifi() && !forcePlay && dataManager.isOnline()) {
				mIsSupposedToBePlaying = false;
				giveUpAudioFocus();
				dismissNotification();
				notificationAudio = null;
				player.reset();
				isPrepared = false;
				isWifiError = true;
				broadcastMessage(7, 1);
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 7);
				BusProvider.getInstance().post(status);
			} else {
				// The radio becomes current even when the device is offline and only an error
				// follows.
				PlayList.getInstance().setCurrentRadio(radio);
				if (!dataManager.isOnline()) {
					player.reset();
					showErrorConnection();
				} else {
					currentAudio = new Playing(radio.getUrl(), radio.getId());
					boolean result = false;
					if(mCastManager != null && mCastManager.isConnected()){
						result = playCastManager(radio);
						hideLoading();
						if(!result){
							result = playMediaPlayer(radio.getUrl());
						} else {
							malt = new MarkAsListenedTask();
							malt.start();
						}
					} else {
						result = playMediaPlayer(radio.getUrl());
					}
					
					if (result) {
					// The radio is wrapped in an Audio only so the notification and remote
					// controls can show it.
					Audio audio = new Audio();
					audio.setFile(radio.getUrl());
					audio.setTitle(radio.getName());
					audio.setThumbnail(radio.getImage());
					audio.setImage(radio.getImage());
					audio.setChanneltitle(radio.getSubcategory());
					audio.setDescription(radio.getDescription());
					
					showOrRefreshNotification(audio);
					}

				}
			}

		}

		private boolean playMediaPlayer(String url){
			// Returns true once asynchronous preparation has started; actual playback begins in
			// onPrepared. On a data-source failure it shows an error and returns false.
			boolean success = true;
			// Reset MediaPlayer
			if (isPrepared) {
				player.reset();

				isPrepared = false;
				Log.d(TAG, "already prepared");
			}

			try {
				player.setDataSource(url);
			} catch (IllegalArgumentException e2) {
				showError();
				e2.printStackTrace();
				return false;
			} catch (SecurityException e2) {
				e2.printStackTrace();
				showError();
				return false;
			} catch (IllegalStateException e2) {
				// An IllegalStateException from setDataSource drops the player entirely; doPlay
				// creates a new one next time.
				player.release();
				player = null;
				isPrepared = false;
				showError();
				e2.printStackTrace();
				return false;
			} catch (IOException e2) {
				e2.printStackTrace();
				showError();
				return false;
			}
			Log.d(TAG, "PLAY: " + url);
			// Listeners are attached on every call because doPlay and onError may have created a
			// new player with only the buffering listener.
			player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			player.setOnCompletionListener(this);
			player.setOnInfoListener(this);
			player.setOnErrorListener(this);
			player.setOnPreparedListener(this);
			showLoading();

			try {
				// If prepareAsync is rejected, the player is reset and the source is set and
				// prepared once more before giving up.
				player.prepareAsync();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				player.reset();
				try {
					player.setDataSource(url);
					player.prepareAsync();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				} catch (SecurityException e) {
					e.printStackTrace();
					return false;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			if (!mWifiLock.isHeld() && url.startsWith("http")) {
				mWifiLock.acquire();
			} else if (mWifiLock.isHeld() && !url.startsWith("http")) {
				mWifiLock.release();
			}

			// Below GINGERBREAD the caller is held for 2 s after starting the prepare.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return success;
		}

		private void showLoading() {
			// A loading indicator is sent as client operation 1 and as an ERROR status with code
			// 1; hideLoading uses 2 for both.
			broadcastMessage(1, 1);
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 1);
			BusProvider.getInstance().post(status);
		}
		
		private void hideLoading() {
			if (player != null) {
				try {
					// Restores full volume on both channels as preparation ends.
					player.setVolume(1, 1);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			broadcastMessage(2, 1);
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 2);
			BusProvider.getInstance().post(status);
		}

		/**
		 * Show the message with the error to load the Audio
		 * 
		 */
		private void showError() {
			// Separates failures caused by the wifi-only setting (code 7, isWifiError) from other
			// failures (code 4, lastError), which also mark the now-playing entry as failed in the
			// playlist.
			popFlurrySession();
			list.getActualAudio();
			DataManager dataManager = new DataManager(PlayerService.this);
			boolean wifiError = currentAudio != null && currentAudio.getUrl().startsWith("http")
					&& !dataManager.isWifi() && dataManager.isListenOnlyWifi() && dataManager.isOnline();
			
			if (wifiError) {
				lastError = false;
				isWifiError = true;
				broadcastMessage(7, 1);
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 7);
				BusProvider.getInstance().post(status);
			} else {
				isWifiError = false;
				lastError = true;
				list.setError(list.getNowPlaying());
				broadcastMessage(4, 1);
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 4);
				BusProvider.getInstance().post(status);
			}
			
		}

		private void showErrorConnection() {
			// Connection errors are sent to clients as MSG_PAUSE_PLAYER and posted on the bus as
			// ERROR code 3.
			popFlurrySession();
			broadcastMessage(MSG_PAUSE_PLAYER, 1);
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 3);
			BusProvider.getInstance().post(status);
		}

		/*
		 * Notifies the clients that the audio has been paused.
		 */
		protected void paused() {
			broadcastMessage(5, 1);
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
			BusProvider.getInstance().post(status);
		}

		private void playNext() {
			// The outgoing item is marked paused and the receiver paused before the next item
			// starts, and the stored resume position is set to 0 for the new item.
			if (malt != null) {
				malt.interrupt();
			}

			mIsSupposedToBePlaying = false;

			removeNotificationPlaybackControls();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}

			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
			BusProvider.getInstance().post(status);

			if (mCastManager != null && mCastManager.isConnected()) {
				try {
					if (mCastManager.isRemoteAudioPlaying()) {
						mCastManager.pause();
					}
				} catch (CastException e) {
					e.printStackTrace();
				} catch (TransientNetworkDisconnectionException e) {
					e.printStackTrace();
				} catch (NoConnectionException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

			}
			
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = settings.edit();
			ed.putInt("currentPosAudio", 0);
			ed.commit();

			Log.d(TAG, "playNext");
			if (list.hasNext()) {
				DataManager dataManager = new DataManager(PlayerService.this);
				
				// When the next entry is blocked by the wifi-only setting, entries are skipped
				// while they are still blocked or have no file. For example, with entries 3 and 4
				// online, 5 downloaded and no wifi, playback moves to 5; if the scan reaches a
				// null entry, nothing starts.
				int position = list.getNowPlaying() + 1;
				Audio mAudio = list.getAudio(position);
				if (mAudio != null && mAudio.getFile() != null && mAudio.getFile().startsWith("http") && !dataManager.isWifi() && dataManager.isListenOnlyWifi() && dataManager.isOnline()) {
					// skip the online audios that can't be played without wifi
					while (mAudio != null && (mAudio == null || mAudio.getFile() == null || mAudio.getFile().startsWith("http") && !dataManager.isWifi() && dataManager.isListenOnlyWifi())) {
						position = position + 1;
						mAudio = list.getAudio(position);
					}

					if (mAudio != null) {
						list.playPosition(position);
					}
					
				} else {
					
					// The normal case: getNextAudio advances the playlist and the returned audio
					// is prepared without force.
					mAudio = list.getNextAudio();
					Log.d(TAG, "Going to play " + mAudio.getFile());
					doPlay(mAudio, false);
					lastError = false;
					isWifiError = false;
					
				}
				
			} else {
				// At the end of the playlist, playback ends and the end is marked. With the
				// suggestion preference on and no error on the last item, clients receive
				// MSG_PLAY_PREVIOUS.
				currentPosition = prevPosition = 0;
				Log.d(TAG, "playNext else");
				dismissNotification();
				giveUpAudioFocus();
				PlayList.getInstance().setEndPlaylist(true);

				DataManager dm = new DataManager(PlayerService.this);
				dm.getPrefs();
				Log.d(TAG, "isPlaylistsuggestionPref: " + dm.isPlaylistsuggestionPref());
				if (dm.isPlaylistsuggestionPref() && !lastError) {
					broadcastMessage(PlayerService.MSG_PLAY_PREVIOUS, 1);
				}
			}

		}

		private void playPrevious() {
			// Does nothing at the first entry; otherwise it marks the outgoing item paused and
			// prepares the previous one without force.
			if (list.hasPrevious()) {
				mIsSupposedToBePlaying = false;
				removeNotificationPlaybackControls();
				if (mRemoteControlClientCompat != null) {
					mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
				}
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
				BusProvider.getInstance().post(status);

				Audio audio = list.getPreviousAudio();
				doPlay(audio, false);
			}
		}
		
		private boolean playCastManager(Audio audio, String url) {
			
			LoginManager lm = new LoginManager(getApplicationContext());
			if (!url.startsWith("http")) {

				DataManager dm = new DataManager(getApplicationContext());
				Audio onlineAudio = dm.getAudio(audio.getId());

				url = onlineAudio.getFile() + "?source=APP&session=" + lm.getSessionID();
				currentAudio = new Playing(url, audio.getId());

				audio.setImage(onlineAudio.getImage());
				audio.setThumbnail(onlineAudio.getThumbnail());
				audio.setFile(onlineAudio.getFile());
				
			}
			
			showLoading();
			// The MIME type comes from the file extension, so a.m4a gives audio/m4a and a file
			// without an extension gives audio/mp3.
			String ext = MimeTypeMap.getFileExtensionFromUrl(audio.getFile());
			
			String mimeType = "audio/";
			if (!TextUtils.isEmpty(ext)) {
				mimeType += ext;
			} else {
				mimeType += "mp3";
			}
			
			MediaMetadata mMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
		
			mMediaMetadata.putString(MediaMetadata.KEY_TITLE, audio.getTitle());
			mMediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, audio.getChanneltitle());
			mMediaMetadata.putString(MediaMetadata.KEY_ARTIST, audio.getPodcasttitle());
			mMediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, audio.getChanneltitle());
			
			WebImage image = new WebImage(Uri.parse(audio.getImage()));
			mMediaMetadata.addImage(image);
			
			Gson gson = new Gson();
			JSONObject jsonObj = null;
			// The description is cleared on the audio object itself before it is serialized into
			// the custom data that onRemoteMediaPlayerMetadataUpdated reads back.
			audio.setDescription(null);
			try {
				jsonObj = new JSONObject(gson.toJson(audio));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			MediaInfo.Builder builder = new MediaInfo.Builder(url).setContentType(mimeType).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setMetadata(mMediaMetadata);
			
			if (jsonObj != null) {
				builder.setCustomData(jsonObj);
			}
			MediaInfo mMediaInfo = builder.build();
			
			// The start point is currentPosition when one is pending, otherwise the saved position
			// when more than 10 s remain. A saved 120 s of 600 s starts at 120000; a saved 595 s
			// starts at 0.
			int playPosition = 0;
			if (currentPosition > 0){
				playPosition = currentPosition;
			} else if (audio != null && audio.getPlayPosition() > 0 && audio.getPlayPosition() + 10 < audio.getDuration()) {
				playPosition = audio.getPlayPosition() * 1000;
			}
			
			return playMedia(mMediaInfo, playPosition, jsonObj);
		}
		
		private boolean playCastManager(Radio radio) {
			
			showLoading();
			String ext = MimeTypeMap.getFileExtensionFromUrl(radio.getUrl());
			
			String mimeType = "audio/";
			if (!TextUtils.isEmpty(ext)) {
				mimeType += ext;
			} else {
				mimeType += "mp3";
			}
			
			MediaMetadata mMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
			
			mMediaMetadata.putString(MediaMetadata.KEY_TITLE, radio.getName());
			mMediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, radio.getSubcategory());
			mMediaMetadata.putString(MediaMetadata.KEY_ARTIST, radio.getSubcategory());
			mMediaMetadata.putString(MediaMetadata.KEY_ALBUM_TITLE, getResources().getString(R.string.radio_online_title));
			
			WebImage image = new WebImage(Uri.parse(radio.getImage()));
			mMediaMetadata.addImage(image);
			
			Gson gson = new Gson();
			JSONObject jsonObj = null;
			radio.setDescription(null);

			try {
				jsonObj = new JSONObject(gson.toJson(radio));
				jsonObj.put("radio", true);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			MediaInfo.Builder builder = new MediaInfo.Builder(radio.getUrl()).setContentType(mimeType).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
					.setMetadata(mMediaMetadata);
			
			if (jsonObj != null) {
				builder.setCustomData(jsonObj);
			}
			MediaInfo mMediaInfo = builder.build();
			
			return playMedia(mMediaInfo, 0, jsonObj);
		}
		
		private boolean playMedia(MediaInfo mediaInfo, int startPoint, JSONObject jsonObj){
			try {
				// A start point of 0 uses the shorter load call without a position or custom data;
				// both calls start playback at once.
				if(startPoint == 0){
					mCastManager.loadMedia(mediaInfo, true);
				} else {
					mCastManager.loadMedia(mediaInfo, true, startPoint, jsonObj);
				}
				
			} catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
				return false;
			} catch (NoConnectionException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			}
			
			// After a successful load the receiver counts as prepared, fully buffered and playing.
			// There is no onPrepared for it, so the UI is updated here.
			bufferStatus = 100;
			isPrepared = true;
			mIsSupposedToBePlaying = true;
			changeNotificationPlaybackControls();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PLAYING, currentAudio);
			BusProvider.getInstance().post(status);
			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			popFlurrySession();
			mIsSupposedToBePlaying = false;
			changeNotificationPlaybackControls();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.STOP, currentAudio);
			BusProvider.getInstance().post(status);
			if (malt != null) {
				malt.interrupt();
			}

			Log.d(TAG, "oncompletion");
			Audio audio = list.getActualAudio();
			int percent = 0;
			int duration = getDuration();
			if (duration > 0) {
				try {
					// Percent of the duration reached at the last buffering update: 300000 of
					// 600000 gives 50, which counts as an early stop.
					percent = (prevPosition * 100) / duration;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (audio != null && percent < 95 && prevPosition > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				// the audio stopped before its end, resume it from the last position
				showLoading();
				try {
					// A nonzero position from the player is fresher than the one from the last
					// buffering update.
					if (player.getCurrentPosition() != 0) {
						prevPosition = player.getCurrentPosition();
					}
				} catch (Exception e) {
					Log.d(TAG, "Posición no disponible");
				}

				try {
					Log.d(TAG, "preparing currentPosition: " + prevPosition + " PERCENT: " + percent);

					// onPrepared seeks to currentPosition once the new prepare finishes.
					currentPosition = prevPosition;
					Log.d(TAG, "currentPosition: " + currentPosition);
					DataManager dm = new DataManager(PlayerService.this);
					if (dm.isOnline()) {
						
						onSeek = true;
						
						prevPosition = 0;
						player.reset();
						currentAudio = new Playing(audio.getFile(), audio.getId());
						// The file is set without the session query that doPlay adds to http URLs.
						player.setDataSource(currentAudio.getUrl());
						player.setOnPreparedListener(this);
						// Waits 1 s before preparing the same source again.
						Thread.sleep(1000);
						player.prepareAsync();
						
						if (!mWifiLock.isHeld() && currentAudio.getUrl().startsWith("http")) {
							mWifiLock.acquire();
						} else if (mWifiLock.isHeld()) {
							mWifiLock.release();
						}

					} else {
						player.reset();
						isPrepared = false;
						hideLoading();
						showError();
					}
				} catch (Exception e) {
					hideLoading();
					e.printStackTrace();
				}
			} else if (audio != null) {
				hideLoading();
				prevPosition = 0;
				currentPosition = 0;

				Audio lastAudio = PlayList.getInstance().getLastAudio();
				if (audio != null && lastAudio != null && audio.getId() == lastAudio.getId()) {
					// Finishing the last audio marks the playlist as paused, so a later play
					// resumes instead of going on.
					PlayList.getInstance().setWasPaused(true);
				}

				int playedTime = getCurrentPosition();

				if (playedTime > 0 && audio != null) {
					// Duration is in seconds; multiplying by 1000 saves the audio as fully played.
					saveCurrentPlayerPosition(audio.getDuration() * 1000);
				}

				if (PlayList.getInstance().size() > 0) {
					playNext();
				}

				DataManager dm = new DataManager(getApplicationContext());
				// Automatic deletion only applies to audios that actually played, and runs after
				// playNext has moved on.
				if (playedTime > 0 && audio != null && dm.isAutomaticDelete()) {
					ArrayList<Audio> removeAudio = new ArrayList<Audio>();
					removeAudio.add(audio);
					PlayList.getInstance().remove(removeAudio, getApplicationContext());
					dm.deleteFromMyAudios(audio);

					if (!dm.isOnline()) {
						Intent in = new Intent("on_my_audio_deleted");
						in.putExtra("extra_audio", audio);
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(in);
					}
				}
			}else {
				dismissNotification();
				hideLoading();
				prevPosition = 0;
				currentPosition = 0;
				isPrepared = false;
				retrying = false;

				try {
					player.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				player.release();
				// Without a current audio, the player is stopped and released; doPlay creates a
				// new one for the next item.
				player = null;
			}
		}

		@Override
		public void onPlayingAudioChangedListener(int position, Audio audio, boolean playOnPrepared) {

			Log.d(TAG, "Cambiodeaudio");
			mIsSupposedToBePlaying = false;
			changeNotificationPlaybackControls();
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
			BusProvider.getInstance().post(status);

			if (audio != null) {
				if (malt != null) {
					malt.interrupt();
				}

				currentPosition = 0;
				prevPosition = 0;
				isPrepared = false;

				if (mCastManager != null && mCastManager.isConnected()) {
					try {
						if (mCastManager.isRemoteMediaLoaded()) {
							mCastManager.stop();
						}
					} catch (CastException e) {
						e.printStackTrace();
					} catch (TransientNetworkDisconnectionException e) {
						e.printStackTrace();
					} catch (NoConnectionException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				
				if (player != null) {
					player.release();
				}
				player = null;

				doPlay(audio, playOnPrepared);

				Log.d(TAG, "Going to play new " + audio.getFile());
				// CHANGED carries the new audio's plain file URL and id.
				PlaybackStatus playbackStatus = new PlaybackStatus(PlaybackStatus.Status.CHANGED, new Playing(audio.getFile(), audio.getId()));
				BusProvider.getInstance().post(playbackStatus);
			} else {
				dismissNotification();

				if (player != null && isPrepared) {
					player.stop();
				}
				if (player != null) {
					player.reset();
					player.release();
					player = null;
				}

				isPrepared = false;

				giveUpAudioFocus();

			}

		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			// prevPosition is only updated while no resume position is pending, so updates from a
			// seek-in-progress do not overwrite it.
			if (currentPosition <= 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				prevPosition = mp.getCurrentPosition();
			}

			DataManager dataManager = new DataManager(PlayerService.this);
			// The wifi-only rule is checked again on every buffering update, so losing wifi while
			// streaming stops playback unless it was forced.
			boolean wifiError = currentAudio != null && currentAudio.getUrl().startsWith("http") && !mForcePlay && dataManager.isOnline() && dataManager.isListenOnlyWifi() && !dataManager.isWifi();
			
			// Check if is wifi
			if (wifiError && isPrepared) {
				// The position is saved before the player is paused and reset, so the stream can
				// resume from there.
				if (player != null && player.isPlaying()) {
					saveCurrentPlayerPosition();
				}
				player.pause();
				mIsSupposedToBePlaying = false;
				giveUpAudioFocus();
				dismissNotification();
				notificationAudio = null;
				player.reset();
				isPrepared = false;
				isWifiError = true;
				broadcastMessage(7, 1);
				PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.ERROR, currentAudio, 7);
				BusProvider.getInstance().post(status);
				
				stopWifiTimers();
				
				// A WifiTask checks every 5 s for wifi to return and restarts the same radio or
				// audio; the canceler ends the checks after 60 s.
				Radio radio = PlayList.getInstance().getCurrentRadio();
				mWifiTimer = new Timer("WifiTimer");

				if (radio != null) {
					mWifiTimer.schedule(new WifiTask(radio, mForcePlay), WIFI_CHECKER_PERIOD, WIFI_CHECKER_PERIOD);
				} else if (PlayList.getInstance().getActualAudio() != null) {
					mWifiTimer.schedule(new WifiTask(PlayList.getInstance().getActualAudio(), mForcePlay),
							WIFI_CHECKER_PERIOD, WIFI_CHECKER_PERIOD);
				}

				mWifiCanceler = new Timer("WifiCanceler");
				mWifiCanceler.schedule(new TimerTask() {
					@Override
					public void run() {
						stopWifiTimers();
					}
				}, WIFI_CHECKER_TIME);

			}
			// Stored last, so the seek limit in MSG_SEEK_MORE30 uses the newest value.
			bufferStatus = percent;

		}

		@Override
		public void onPrepared(MediaPlayer mp) {

			// Reached for local playback only. A pending currentPosition from the early-stop path
			// is used first. Otherwise a saved position is resumed 10 s early; the ID of the
			// actual audio is saved and marking starts.
			pushFlurrySession();

			// The audio is prepared

			isPrepared = true;

			Log.d(TAG, "currentPosition: " + currentPosition);
			mIsSupposedToBePlaying = true;
			changeNotificationPlaybackControls();

			PlaybackStatus playbackStatus = new PlaybackStatus(PlaybackStatus.Status.PLAYING, currentAudio);
			BusProvider.getInstance().post(playbackStatus);

			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
			}
			// Playback starts before the seek, and currentPosition is zeroed afterwards so the
			// next prepare does not seek again.
			if (currentPosition > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

				mp.start();
				mp.seekTo(currentPosition);
				hideLoading();
				Log.d(TAG, "currentPosition: " + currentPosition);
				currentPosition = 0;

			} else {

				int audioPlayPosition = 0;
				try {
					mp.start();
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
					hideLoading();
					return;
				}

				Audio audio = list.getActualAudio();
				// A saved position is used only when more than 10 s remain: 120 s of 600 s gives
				// 120000.
				if (audio != null && audio.getPlayPosition() > 0 && audio.getPlayPosition() + 10 < audio.getDuration()) {
					audioPlayPosition = audio.getPlayPosition() * 1000;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && audioPlayPosition > 0) {
					int seektime = audioPlayPosition;

					// The resume point is moved 10 s earlier when that stays above 0: 120000 seeks
					// to 110000, while 8000 seeks to 8000.
					if (seektime > 10000) {
						seektime -= 10000;
					}

					if (seektime != 0) {
						mp.seekTo(seektime);
					}
				}

				// Radios have no actual playlist audio, so they get neither the stored id nor a
				// marking task.
				if (audio != null) {

					SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = settings.edit();
					ed.putLong("currentAudioId", audio.getId());
					ed.commit();

					// MARK AS LISTENED
					malt = new MarkAsListenedTask();
					malt.start();
				}

				hideLoading();

			}
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "what: " + what);
			// Clears the seek flag when buffering starts. Returning false means the info event is
			// not marked as handled.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onSeek) {
				onSeek = false;
			}
			return false;
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// All errors first clear the loading state, the lock, the notification and focus, and
			// post PAUSE; the branches below decide whether to retry, move on or report.
			popFlurrySession();
			hideLoading();
			if (mWifiLock.isHeld()) {
				mWifiLock.release();
			}

			Log.d(TAG, "onError: " + what);
			mIsSupposedToBePlaying = false;
			dismissNotification();
			giveUpAudioFocus();
			PlaybackStatus status = new PlaybackStatus(PlaybackStatus.Status.PAUSE, currentAudio);
			BusProvider.getInstance().post(status);
			if (mRemoteControlClientCompat != null) {
				mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
			}
			// A now-playing index below 0 means a radio or no playlist entry, so the error is
			// shown and no retry is made.
			if (list.getNowPlaying() < 0) {
				showError();
				prevPosition = 0;
				currentPosition = 0;
				isPrepared = false;
				retrying = false;
			} else if (what == -38 && firstaudioplaylist) {
				Log.d(TAG, "onError -38, firstaudio");
				firstaudioplaylist = false;
				player.reset();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				try {
					Audio audio = list.getFirstAudio();
					currentAudio = new Playing(audio.getFile(), audio.getId());
					player.setDataSource(currentAudio.getUrl());
					player.prepareAsync();
					if (!mWifiLock.isHeld() && currentAudio.getUrl().startsWith("http")) {
						mWifiLock.acquire();
					} else if (mWifiLock.isHeld()) {
						mWifiLock.release();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_SYSTEM && !retrying) {
				if (getCurrentPosition() == 0) {
					list.setError(list.getNowPlaying());
				}
				Log.d(TAG, "Error 1,-2147483648, not retrying... Retry");
				retrying = true;
				prevPosition = getCurrentPosition();
				final MediaPlayer failedPlayer = mp;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (player == failedPlayer && retrying) {
							onCompletion(failedPlayer);
						}
					}
				}, 2000);
				return true;
			} else if (what == -38 || (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == MediaPlayer.MEDIA_ERROR_SYSTEM && retrying)) {
				Log.d(TAG, "onError " + what + ", extra " + extra + ", no firstaudio");
				currentPosition = 0;
				prevPosition = 0;
				isPrepared = false;
				hideLoading();
				// showError only runs if the player still reports it is playing.
				if (player != null && player.isPlaying()) {
					showError();
				}

				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setOnBufferingUpdateListener(this);

				if (retrying) {
					retrying = false;
					onCompletion(player);
				}

			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra < -1000 && extra > -1012) {
				Log.d(TAG, "onError 1," + extra);
				showError();

			}

			// Returning false makes MediaPlayer call the OnCompletionListener as well, so
			// onCompletion runs after every error handled here. The first retry of the listed
			// pair returns true instead and calls onCompletion itself after a short delay.
			return false;
		}

		@Override
		public void onListChanged(PlayList playlist) {
			Log.d(TAG, "entroenlistchangeddd");
			saveAudioInPrefs();

			changeNotificationPlaybackControls();

		}
		
		/**
		 * One restart attempt per period for the audio or radio that was stopped for lack of wifi,
		 * keeping its force flag.
		 */
		class WifiTask extends TimerTask {
			private Audio mAudio;
			private Radio mRadio;
			private boolean mForcePlay;

			public WifiTask(Audio audio, boolean forcePlay) {
				mAudio = audio;
				mForcePlay = forcePlay;
			}

			public WifiTask(Radio radio, boolean forcePlay) {
				mRadio = radio;
				mForcePlay = forcePlay;
			}

			@Override
			public void run() {
				Log.d("WifiTask", "EXECUTE");
				
				// Runs on the Timer's thread, so the check and restart are posted to the main
				// thread. A restart happens only when the player exists, is idle, and the device
				// is online on wifi, and then the timers stop.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DataManager dataManager = new DataManager(PlayerService.this);
						if (player != null && !player.isPlaying() && dataManager.isOnline() && dataManager.isWifi()) {
							if (mAudio != null) {
								doPlay(mAudio, mForcePlay);
							} else if (mRadio != null) {
								doPlay(mRadio, mForcePlay);
							}

							stopWifiTimers();
						}
					}
				});

			}

		}

		@Override
		public void onNowPlayingChanged(int position, Audio audio) {
			// A new item gets its own retry allowance, and its index is saved.
			retrying = false;
			saveAudioInPrefs();
		}

		@Override
		public void onSaveCurrentPlayPosition() {
			// Saves only while something plays or reports a position, so a stopped player's 0 does
			// not overwrite a stored position.
			if (PlayerService.isPlaying() || getCurrentPosition() > 0)
				saveCurrentPlayerPosition();
		}

	}

	/**
	 * While playback lasts, checks once a second whether the audio has passed 5% of its duration;
	 * once it has, it records history, listened and read state on the server and the listened
	 * audio in the local database, then stops. An interrupt or any failure ends it without
	 * marking.
	 */
	private class MarkAsListenedTask extends Thread {

		public MarkAsListenedTask() {
			super("MarkAsListenedTask");
		}

		@Override
		public void run() {

			try {
				float result = 0;
				boolean isPlaying = false;
				// Nothing is marked when playback has not started by the time the task runs.
				if (isPlaying() == true) {
					do {
						ServerStatusResponse serverStatus = GaltetroApplication.getServerStatusResponse();
						if (serverStatus != null
								&& serverStatus.getStatus() == ServerStatus.DOWN) {
							return;
						}
						
						try {
							Thread.sleep(1000);
							if(getDuration() == 0){
								result = 0;
							} else {
								// Integer percent: 30000 of 600000 ms gives 5, which marks the
								// audio; 29000 gives 4.
								result = getCurrentPosition() * 100 / getDuration();
							}
							if (result >= 5) {
								Log.d(TAG, "MARK AS LISTENED:" + PlayList.getInstance().getActualAudio().getId());

								DataManager dm = new DataManager(PlayerService.this);
								LoginManager lm = new LoginManager(PlayerService.this);

								dm.writeInHistory(lm.getSessionID(),
										String.valueOf(PlayList.getInstance().getActualAudio().getId()),
										true);
								
								// MARK AS LISTENED
								dm.markAsListenedAudio(lm.getSessionID(),
										String.valueOf(PlayList.getInstance().getActualAudio().getId()),
										true);
								
								// MARK AS READ
								dm.markAsReadAudio(lm.getSessionID(),
										String.valueOf(PlayList.getInstance().getActualAudio().getId()));
								
								DatabaseHelper.getInstance().addListenedAudio(PlayList.getInstance().getActualAudio());
							} 
							// The loop ends once marking is done or playback stops.
							isPlaying = isPlaying();
							
						} catch (Exception e) {
							isPlaying = false;
							e.printStackTrace();
						}

					} while (!(result >= 5) && isPlaying);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log.e(TAG, "Error markAsListened, Audio not playing");
			}

		}
	}

	
	/**
	 * Every 5 minutes, if online and the last sync is over 24 hours old, replays all queued
	 * requests, deletes them and records a new sync time. An interrupt during the sleep ends the
	 * thread.
	 */
	class CheckRequests extends Thread {

		public CheckRequests() {
			super("CheckRequests");
		}

		@Override
		public void run() {
			super.run();

			// An interrupt ends this thread, so it runs until the service is destroyed.
			while (true) {
				try {

					while (true) {

						DataManager dm = new DataManager(PlayerService.this);
						LoginManager lm = new LoginManager(PlayerService.this);

						Date date = lm.getLastSync();
						Calendar dateCal = Calendar.getInstance();
						dateCal.add(Calendar.HOUR, -24);
						Date newDate = dateCal.getTime();

						Log.d(TAG, "Sync");
						// The request queue is cleared after all requests have been sent, whether
						// or not each one succeeded.
						if (dm.isOnline() && date.before(newDate)) {
							Log.d(TAG, "Sync done");
							ArrayList<Request> listRequests = DatabaseHelper.getInstance().getAllRequests();

							for (Request request : listRequests) {
								executeRequests(request);
							}

							DatabaseHelper.getInstance().deleteRequests();
							lm.setLastSync();

						}

						Thread.sleep(1000 * 60 * 5);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}

		}

		private void executeRequests(Request request) {

			DataManager dm = new DataManager(PlayerService.this);
			// The parameters are two tokens separated by ";", passed in the order
			// MarkAsListenedTask passes session id and audio id. Type 0 replays marking as
			// listened, type 1 a history entry, and any other type is ignored.
			StringTokenizer tok = new StringTokenizer(request.getParameters(), ";");

			switch (request.getType()) {

			// mark as listened
			case 0:
				dm.markAsListenedAudio(tok.nextToken(), tok.nextToken(), false);
				break;

			// write in history
			case 1:
				dm.writeInHistory(tok.nextToken(), tok.nextToken(), false);
				break;

			}

		}
	}


	/** The Cast Companion Library's manager that the old screens cast with, or null when it is not there. */
	private static AudioCastManager audioCastManager() {
		// A CastException from getInstance becomes null here, which makes every mCastManager check
		// in the service fall back to the local player.
		try {
			return AudioCastManager.getInstance();
		} catch (com.google.sample.castcompanionlibrary.cast.exceptions.CastException e) {
			return null;
		}
	}
}
