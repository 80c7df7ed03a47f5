/*
 * Dagger factory whose get builds a new SurpriseAudiosService with its no-argument constructor on
 * every call; its prefs field is set separately by SurpriseAudiosServiceMembersInjector.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.SurpriseAudiosService;

import dagger.internal.Factory;

public final class SurpriseAudiosServiceFactory implements Factory<SurpriseAudiosService>{

    public static SurpriseAudiosService newInstance() {
        return new SurpriseAudiosService();
    }

    @Override
    public SurpriseAudiosService get() {
        return newInstance();
    }
}
