/*
 * Static factory that builds a DeepLinkRouter from a subscription request, podcast and playlist
 * lookups, an audio fetch-and-save use case and an open-app task, passing them through in the same
 * order.
 */
package com.galtetro.app.util;

import app.model.SubscriptionRequest;
import app.usecase2.PodcastByIdUseCase;
import app.playlist2.PlaylistByIdUseCase;
import app.audio.usecase.GetAndSaveAudioUseCase;
import app.di.cache.DestinationOpenAppTask;

public final class ServiceFactory
{
  public static DeepLinkRouter create(SubscriptionRequest subscriptionRequest, PodcastByIdUseCase podcastByIdUseCase, PlaylistByIdUseCase playlistByIdUseCase, GetAndSaveAudioUseCase getAndSaveAudioUseCase, DestinationOpenAppTask destinationOpenAppTask)
  {
    return new DeepLinkRouter(subscriptionRequest, podcastByIdUseCase, playlistByIdUseCase, getAndSaveAudioUseCase, destinationOpenAppTask);
  }
}
