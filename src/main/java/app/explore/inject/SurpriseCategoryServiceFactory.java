/*
 * Dagger factory whose get builds a new SurpriseCategoryService with its no-argument constructor
 * on every call; its prefs field is set separately by SurpriseCategoryServiceMembersInjector.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.SurpriseCategoryService;

import dagger.internal.Factory;

public final class SurpriseCategoryServiceFactory implements Factory<SurpriseCategoryService> {

    public static SurpriseCategoryService newInstance() {
        return new SurpriseCategoryService();
    }

    @Override
    public SurpriseCategoryService get() {
        return newInstance();
    }
}
