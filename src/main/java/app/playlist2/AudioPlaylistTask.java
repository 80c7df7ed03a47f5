/*
 * Saves one AudioPlaylist through the repository: setPlaylist stores it, and createObservable
 * returns the repository's savePlaylist observable for it.
 */
package app.playlist2;

import android.content.Context;

import app.audio.repository3.AudioPlaylistRepository;

import app.analytics3.FacebookAnalytics;
import app.presenter2.RxPresenter;

import com.galtetro.app.model.AudioPlaylist;

import rx.Observable;
import javax.inject.Inject;

public class AudioPlaylistTask extends RxPresenter<AudioPlaylist> {
  @Inject AudioPlaylistRepository repository;

  @Inject FacebookAnalytics globalHelper;

  @Inject Context context;

  private AudioPlaylist playlist;

  AudioPlaylistTask() {}

  @Override
  public Observable<AudioPlaylist> createObservable() {
    // Logged as soon as createObservable runs, whether or not the returned observable is ever
    // subscribed.
    globalHelper.logListCreated();
    return repository.savePlaylist(playlist);
  }

  public void setPlaylist(AudioPlaylist playlist) {
    this.playlist = playlist;
  }
}
