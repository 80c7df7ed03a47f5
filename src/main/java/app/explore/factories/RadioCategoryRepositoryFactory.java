/*
 * Creates RadioCategoriesUseCase objects by constructor injection. get() pulls a
 * RadioCategoryService and a RadioCategoryCacheSource from their providers and passes them, in
 * that order, to newInstance, which calls the two-argument constructor. create and the constructor
 * only store the providers, so no dependency is resolved until get() runs, and each get() returns
 * a new use case.
 */
package app.explore.factories;

import com.galtetro.app.data.explore.api.RadioCategoryService;

import app.cache.RadioCategoryCacheSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioCategoryRepositoryFactory implements Factory {
    private final Provider<RadioCategoryService> radioCategoryServiceProvider;

    private final Provider<RadioCategoryCacheSource> radioCategoryCacheSourceProvider;

    public RadioCategoryRepositoryFactory(Provider<RadioCategoryService> radioCategoryServiceProvider, Provider<RadioCategoryCacheSource> radioCategoryCacheSourceProvider) {
        this.radioCategoryServiceProvider = radioCategoryServiceProvider;
        this.radioCategoryCacheSourceProvider = radioCategoryCacheSourceProvider;
    }

    public static RadioCategoryRepositoryFactory create(Provider<RadioCategoryService> radioCategoryServiceProvider, Provider<RadioCategoryCacheSource> radioCategoryCacheSourceProvider) {
        return new RadioCategoryRepositoryFactory(radioCategoryServiceProvider, radioCategoryCacheSourceProvider);
    }

    /**
     * Lets a caller that already holds both dependencies build the use case without going through
     * providers.
     */
    public static RadioCategoriesUseCase newInstance(RadioCategoryService radioCategoryService, RadioCategoryCacheSource radioCategoryCacheSource) {
        return new RadioCategoriesUseCase(radioCategoryService, radioCategoryCacheSource);
    }

    @Override
    public RadioCategoriesUseCase get() {
        return newInstance(radioCategoryServiceProvider.get(), radioCategoryCacheSourceProvider.get());
    }
}
