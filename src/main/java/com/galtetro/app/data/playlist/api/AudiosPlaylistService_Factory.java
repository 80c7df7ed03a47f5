/*
 * Returns a new AudiosPlaylistService from its no-argument constructor on every get(), and injects
 * no fields.
 */
package com.galtetro.app.data.playlist.api;

import dagger.internal.Factory;

public final class AudiosPlaylistService_Factory implements Factory<AudiosPlaylistService> {
  @Override
  public AudiosPlaylistService get() {
    return newInstance();
  }

  public static AudiosPlaylistService newInstance() {
    return new AudiosPlaylistService();
  }
}
