/*
 * Dagger factory whose get builds a new RadiosByCategoryService with its no-argument constructor
 * on every call; its fields are set separately by RadiosByCategoryServiceMembersInjector.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.RadiosByCategoryService;

import dagger.internal.Factory;

public final class RadiosByCategoryServiceFactory implements Factory<RadiosByCategoryService>{

    public static RadiosByCategoryService newInstance() {
        return new RadiosByCategoryService();
    }

    @Override
    public RadiosByCategoryService get() {
        return newInstance();
    }
}
