/*
 * Dagger factory for RadioCategoryService that builds the object with its no-argument constructor
 * and then fills its prefs field. get calls newInstance and, before returning, injects the
 * UserPreferences taken from the stored provider; newInstance alone returns an object whose prefs
 * field this code does not set.
 */
package app.explore.inject;

import com.galtetro.app.data.explore.api.RadioCategoryService;
import com.galtetro.core.user.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioCategoryServiceFactory implements Factory<RadioCategoryService> {
    private final Provider<UserPreferences> preferencesProvider;

    public RadioCategoryServiceFactory(Provider<UserPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static RadioCategoryServiceFactory create(Provider<UserPreferences> preferencesProvider) {
        return new RadioCategoryServiceFactory(preferencesProvider);
    }

    public static RadioCategoryService newInstance() {
        return new RadioCategoryService();
    }

    @Override
    public RadioCategoryService get() {
        RadioCategoryService instance = newInstance();
        // Injection happens before return, so callers of get receive the instance with prefs
        // already assigned.
        RadioCategoryServiceMembersInjector.injectPreferences(instance, preferencesProvider.get());
        return instance;
    }
}
