/*
 * Dagger factory whose get builds a new ExploreAudiosService with its no-argument constructor on
 * every call; its fields are set separately by ExploreAudiosServiceMembersInjector.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.ExploreAudiosService;

import dagger.internal.Factory;

public final class ExploreAudiosServiceFactory implements Factory<ExploreAudiosService> {

    public static ExploreAudiosService newInstance() {
        return new ExploreAudiosService();
    }

    @Override
    public ExploreAudiosService get() {
        return newInstance();
    }
}
