/*
 * Stand-in for ExoPlayer's mediasession extension TimelineQueueNavigator (not served; own code):
 * a queue navigator over the player's timeline windows. Subclasses describe each window; skipping
 * to a queue item seeks to that window, next/previous go through the ControlDispatcher.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes one queue item per timeline window, with the window index as its id, and makes the
 * current window the active item; unlike ExoPlayer's class, which keeps the queue to at most
 * maxQueueSize items around the current window, this stub lists every window.
 */
public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {

  private final MediaSessionCompat mediaSession;
  private final Timeline.Window window = new Timeline.Window();
  private long activeQueueItemId = MediaSessionCompat.QueueItem.UNKNOWN_ID;

  public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
    this.mediaSession = mediaSession;
  }

  public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);

  @Override
  public long getSupportedQueueNavigatorActions(Player player) {
    // This stub always offers all three actions; ExoPlayer's class offers none on an empty
    // timeline or during an ad, and enables skipping, next and previous only where the timeline
    // and current window allow them.
    return PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
  }

  @Override
  public void onTimelineChanged(Player player) {
    Timeline timeline = player.getCurrentTimeline();
    List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
    for (int i = 0; i < timeline.getWindowCount(); i++) {
      queue.add(new MediaSessionCompat.QueueItem(getMediaDescription(player, i), i));
    }
    mediaSession.setQueue(queue);
    onCurrentWindowIndexChanged(player);
  }

  @Override
  public void onCurrentWindowIndexChanged(Player player) {
    activeQueueItemId = player.getCurrentTimeline().isEmpty()
        ? MediaSessionCompat.QueueItem.UNKNOWN_ID : player.getCurrentWindowIndex();
  }

  @Override
  public long getActiveQueueItemId(@Nullable Player player) {
    return activeQueueItemId;
  }

  @Override
  public void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher) {
    controlDispatcher.dispatchPrevious(player);
  }

  @Override
  public void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id) {
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.isEmpty() || player.isPlayingAd()) return;
    int windowIndex = (int) id;
    if (0 <= windowIndex && windowIndex < timeline.getWindowCount()) {
      controlDispatcher.dispatchSeekTo(player, windowIndex, C.TIME_UNSET);
    }
  }

  @Override
  public void onSkipToNext(Player player, ControlDispatcher controlDispatcher) {
    controlDispatcher.dispatchNext(player);
  }

  @Override
  public boolean onCommand(Player player, ControlDispatcher controlDispatcher, String command,
      @Nullable Bundle extras, @Nullable ResultReceiver cb) {
    return false;
  }
}
