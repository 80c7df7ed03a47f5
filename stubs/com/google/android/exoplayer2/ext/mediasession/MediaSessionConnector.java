/*
 * Stand-in for ExoPlayer's mediasession extension MediaSessionConnector (extension-mediasession is
 * not served; own code). It binds a MediaSessionCompat to a Player: the session's transport
 * controls go to the player through a ControlDispatcher, custom actions and commands go to the
 * registered providers, and the session's playback state follows the player. As the library's
 * default metadata provider does, the session's metadata is the description of the queue
 * navigator's active queue item (its title, subtitle, icon...) and the player's duration; the
 * queue navigator hears of the player's timeline and window changes.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaSessionConnector {

  public interface CommandReceiver {
    boolean onCommand(Player player, ControlDispatcher controlDispatcher, String command,
        @Nullable Bundle extras, @Nullable ResultReceiver cb);
  }

  public interface PlaybackPreparer extends CommandReceiver {
    long getSupportedPrepareActions();
    void onPrepare(boolean playWhenReady);
    void onPrepareFromMediaId(String mediaId, boolean playWhenReady, @Nullable Bundle extras);
    void onPrepareFromSearch(String query, boolean playWhenReady, @Nullable Bundle extras);
    void onPrepareFromUri(Uri uri, boolean playWhenReady, @Nullable Bundle extras);
  }

  public interface QueueNavigator extends CommandReceiver {
    long getSupportedQueueNavigatorActions(Player player);
    void onTimelineChanged(Player player);
    void onCurrentWindowIndexChanged(Player player);
    long getActiveQueueItemId(@Nullable Player player);
    void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher);
    void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id);
    void onSkipToNext(Player player, ControlDispatcher controlDispatcher);
  }

  public interface CustomActionProvider {
    void onCustomAction(Player player, ControlDispatcher controlDispatcher, String action,
        @Nullable Bundle extras);
    @Nullable PlaybackStateCompat.CustomAction getCustomAction(Player player);
  }

  public interface MediaButtonEventHandler {
    boolean onMediaButtonEvent(Player player, ControlDispatcher controlDispatcher, Intent mediaButtonEvent);
  }

  public final MediaSessionCompat mediaSession;
  private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
  private final Player.Listener playerListener = new Player.Listener() {
    @Override
    public void onEvents(Player player, Player.Events events) {
      boolean metadata = false;
      if (events.contains(Player.EVENT_POSITION_DISCONTINUITY) && currentWindowIndex != player.getCurrentWindowIndex()) {
        if (queueNavigator != null) queueNavigator.onCurrentWindowIndexChanged(player);
        metadata = true;
      }
      if (events.contains(Player.EVENT_TIMELINE_CHANGED)) {
        if (queueNavigator != null) queueNavigator.onTimelineChanged(player);
        metadata = true;
      }
      currentWindowIndex = player.getCurrentWindowIndex();
      invalidateMediaSessionPlaybackState();
      if (metadata) invalidateMediaSessionMetadata();
    }
  };
  private int currentWindowIndex;
  @Nullable private Player player;
  @Nullable private PlaybackPreparer playbackPreparer;
  @Nullable private QueueNavigator queueNavigator;
  @Nullable private MediaButtonEventHandler mediaButtonEventHandler;
  private List<CustomActionProvider> customActionProviders = new ArrayList<>();

  public MediaSessionConnector(MediaSessionCompat mediaSession) {
    this.mediaSession = mediaSession;
    mediaSession.setCallback(new SessionCallback(), new android.os.Handler(Looper.getMainLooper()));
  }

  /**
   * Unlike ExoPlayer's connector, which rejects a player whose application looper differs from the
   * session's, this stub accepts any player.
   */
  public void setPlayer(@Nullable Player player) {
    if (this.player != null) this.player.removeListener(playerListener);
    this.player = player;
    if (player != null) player.addListener(playerListener);
    if (player != null && queueNavigator != null) queueNavigator.onTimelineChanged(player);
    if (player != null) currentWindowIndex = player.getCurrentWindowIndex();
    invalidateMediaSessionPlaybackState();
    invalidateMediaSessionMetadata();
  }

  /** The metadata of the player's current item: its queue item's description, as the library's default provider gives. */
  public void invalidateMediaSessionMetadata() {
    Player p = player;
    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
    if (p != null && !p.getCurrentTimeline().isEmpty()) {
      builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
          p.isCurrentWindowDynamic() || p.getDuration() == C.TIME_UNSET ? -1 : p.getDuration());
      long active = queueNavigator == null ? MediaSessionCompat.QueueItem.UNKNOWN_ID : queueNavigator.getActiveQueueItemId(p);
      List<MediaSessionCompat.QueueItem> queue = mediaSession.getController().getQueue();
      if (queue == null) queue = sessionQueue();
      // Neither the advertisement flag nor the description's extras are copied, though ExoPlayer's
      // default metadata provider copies both.
      for (int i = 0; active != MediaSessionCompat.QueueItem.UNKNOWN_ID && queue != null && i < queue.size(); i++) {
        if (queue.get(i).getQueueId() != active) continue;
        MediaDescriptionCompat description = queue.get(i).getDescription();
        if (description.getTitle() != null) {
          builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, String.valueOf(description.getTitle()));
          builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, String.valueOf(description.getTitle()));
        }
        if (description.getSubtitle() != null) {
          builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, String.valueOf(description.getSubtitle()));
        }
        if (description.getDescription() != null) {
          builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, String.valueOf(description.getDescription()));
        }
        if (description.getIconBitmap() != null) {
          builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, description.getIconBitmap());
        }
        if (description.getIconUri() != null) {
          builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, String.valueOf(description.getIconUri()));
        }
        if (description.getMediaId() != null) {
          builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId());
        }
        break;
      }
    }
    mediaSession.setMetadata(builder.build());
  }

  /**
   * The queue that the session was given, read from the session itself: under Robolectric the
   * framework controller answers no queue (on a device it relays the session's).
   */
  @Nullable
  @SuppressWarnings("unchecked")
  private List<MediaSessionCompat.QueueItem> sessionQueue() {
    try {
      java.lang.reflect.Field implField = MediaSessionCompat.class.getDeclaredField("mImpl");
      implField.setAccessible(true);
      Object impl = implField.get(mediaSession);
      for (Class<?> c = impl.getClass(); c != null; c = c.getSuperclass()) {
        try {
          java.lang.reflect.Field queue = c.getDeclaredField("mQueue");
          queue.setAccessible(true);
          return (List<MediaSessionCompat.QueueItem>) queue.get(impl);
        } catch (NoSuchFieldException e) {
          // look further up
        }
      }
    } catch (ReflectiveOperationException e) {
      // no queue then
    }
    return null;
  }

  /** The dispatcher that the session's play, pause, stop and seek commands go through. */
  public void setControlDispatcher(ControlDispatcher controlDispatcher) {
    this.controlDispatcher = controlDispatcher;
  }

  /**
   * ExoPlayer's connector refreshes the playback state when the preparer or queue navigator
   * changes; these setters do not, so the new actions appear only at the next invalidation.
   */
  public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
    this.playbackPreparer = playbackPreparer;
  }

  public void setQueueNavigator(@Nullable QueueNavigator queueNavigator) {
    this.queueNavigator = queueNavigator;
  }

  public void setMediaButtonEventHandler(@Nullable MediaButtonEventHandler handler) {
    this.mediaButtonEventHandler = handler;
  }

  /**
   * A null array throws here, while ExoPlayer's connector treats it as no providers.
   */
  public void setCustomActionProviders(CustomActionProvider... providers) {
    customActionProviders = new ArrayList<>(Arrays.asList(providers));
    invalidateMediaSessionPlaybackState();
  }

  public void invalidateMediaSessionPlaybackState() {
    PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
    Player p = player;
    // With no player this stub advertises no actions, while ExoPlayer's connector still offers the
    // preparer's prepare actions.
    if (p == null) {
      mediaSession.setPlaybackState(builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0f).build());
      return;
    }
    int state;
    switch (p.getPlaybackState()) {
      // Buffering is reported as buffering even when play-when-ready is off; ExoPlayer's connector
      // reports paused in that case.
      case Player.STATE_BUFFERING: state = PlaybackStateCompat.STATE_BUFFERING; break;
      case Player.STATE_READY: state = p.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED; break;
      case Player.STATE_ENDED: state = PlaybackStateCompat.STATE_STOPPED; break;
      default: state = PlaybackStateCompat.STATE_NONE;
    }
    // Seeking is advertised whether or not the current window is seekable, unlike ExoPlayer's
    // connector.
    long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY
        | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;
    if (queueNavigator != null) actions |= queueNavigator.getSupportedQueueNavigatorActions(p);
    if (playbackPreparer != null) actions |= playbackPreparer.getSupportedPrepareActions();
    for (CustomActionProvider provider : customActionProviders) {
      PlaybackStateCompat.CustomAction action = provider.getCustomAction(p);
      if (action != null) builder.addCustomAction(action);
    }
    if (queueNavigator != null) builder.setActiveQueueItemId(queueNavigator.getActiveQueueItemId(p));
    mediaSession.setPlaybackState(builder.setActions(actions)
        .setState(state, p.getCurrentPosition(), p.getPlaybackParameters().speed).build());
  }

  private final class SessionCallback extends MediaSessionCompat.Callback {
    /**
     * Only play-when-ready is set: ExoPlayer's connector also prepares an idle player and seeks an
     * ended one to its default position first.
     */
    @Override public void onPlay() {
      if (player != null) controlDispatcher.dispatchSetPlayWhenReady(player, true);
    }
    @Override public void onPause() {
      if (player != null) controlDispatcher.dispatchSetPlayWhenReady(player, false);
    }
    @Override public void onStop() {
      if (player != null) controlDispatcher.dispatchStop(player, true);
    }
    @Override public void onSeekTo(long position) {
      if (player != null) controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), position);
    }
    /**
     * The navigator is called even for an action that its getSupportedQueueNavigatorActions leaves
     * out; ExoPlayer's connector checks that first.
     */
    @Override public void onSkipToNext() {
      if (player != null && queueNavigator != null) queueNavigator.onSkipToNext(player, controlDispatcher);
    }
    @Override public void onSkipToPrevious() {
      if (player != null && queueNavigator != null) queueNavigator.onSkipToPrevious(player, controlDispatcher);
    }
    @Override public void onSkipToQueueItem(long id) {
      if (player != null && queueNavigator != null) queueNavigator.onSkipToQueueItem(player, controlDispatcher, id);
    }
    @Override public void onPrepare() {
      if (playbackPreparer != null) playbackPreparer.onPrepare(false);
    }
    @Override public void onPlayFromMediaId(String mediaId, Bundle extras) {
      if (playbackPreparer != null) playbackPreparer.onPrepareFromMediaId(mediaId, true, extras);
    }
    @Override public void onPlayFromSearch(String query, Bundle extras) {
      if (playbackPreparer != null) playbackPreparer.onPrepareFromSearch(query, true, extras);
    }
    @Override public void onPlayFromUri(Uri uri, Bundle extras) {
      if (playbackPreparer != null) playbackPreparer.onPrepareFromUri(uri, true, extras);
    }
    @Override public void onCustomAction(String action, Bundle extras) {
      if (player == null) return;
      // The providers are asked again here, while ExoPlayer's connector looks the action up among
      // those published with the last playback state.
      for (CustomActionProvider provider : customActionProviders) {
        PlaybackStateCompat.CustomAction custom = provider.getCustomAction(player);
        if (custom != null && custom.getAction().equals(action)) {
          provider.onCustomAction(player, controlDispatcher, action, extras);
          invalidateMediaSessionPlaybackState();
          return;
        }
      }
    }
    @Override public void onCommand(String command, Bundle extras, ResultReceiver cb) {
      if (player == null) return;
      if (queueNavigator != null && queueNavigator.onCommand(player, controlDispatcher, command, extras, cb)) return;
      if (playbackPreparer != null) playbackPreparer.onCommand(player, controlDispatcher, command, extras, cb);
    }
    @Override public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
      if (player != null && mediaButtonEventHandler != null
          && mediaButtonEventHandler.onMediaButtonEvent(player, controlDispatcher, mediaButtonEvent)) {
        return true;
      }
      return super.onMediaButtonEvent(mediaButtonEvent);
    }
  }
}
