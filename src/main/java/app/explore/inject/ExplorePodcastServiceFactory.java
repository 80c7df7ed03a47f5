/*
 * Dagger factory whose get builds a new ExplorePodcastService with its no-argument constructor on
 * every call; its fields are set separately by ExplorePodcastServiceMembersInjector.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.ExplorePodcastService;

import dagger.internal.Factory;

public final class ExplorePodcastServiceFactory implements Factory<ExplorePodcastService>{

    public static ExplorePodcastService newInstance() {
        return new ExplorePodcastService();
    }

    @Override
    public ExplorePodcastService get() {
        return newInstance();
    }
}
