/*
 * Adds the Audio items behind a list of AudioView objects to one playlist, through the
 * repository's addAudiosToPlaylist observable.
 */
package app.playlist2;

import app.audio.repository3.AudioPlaylistRepository;

import app.presenter2.RxPresenter;

import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.model.Stat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import javax.inject.Inject;

public class AudioPlaylistsTask extends RxPresenter<Stat> {
  @Inject AudioPlaylistRepository repository;

  private AudioPlaylist playlist;

  private List<AudioView> views;

  AudioPlaylistsTask() {}

  @Override
  public Observable<Stat> createObservable() {
    List<Audio> audioList = new ArrayList<>();
    // views must be set and non-null here or the loop throws NullPointerException; an empty list
    // yields an empty audio list.
    for (AudioView view : views) {
      // Views without audio are dropped: three views whose second has none give a two-element
      // list, in the same order.
      if (view.getAudio() != null) audioList.add(view.getAudio());
    }
    return repository.addAudiosToPlaylist(playlist, audioList);
  }

  public void setPlaylistAndViews(AudioPlaylist playlist,
      List<AudioView> views) {
    this.playlist = playlist;
    this.views = views;
  }
}
