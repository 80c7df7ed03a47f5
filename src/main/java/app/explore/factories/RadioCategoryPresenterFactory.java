/*
 * Builds ExploreCategoriesUseCase objects in two steps: newInstance calls the no-argument
 * constructor, then get() sets the repository field through RadioCategoryPresenterMembersInjector.
 * The value for that field comes from a categoryFavoritesRepositoryProvider.get() call made for
 * that instance.
 */
package app.explore.factories;

import app.topic.category.CategoryFavoritesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RadioCategoryPresenterFactory implements Factory {
    private final Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider;

    public RadioCategoryPresenterFactory(Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider) {
        this.categoryFavoritesRepositoryProvider = categoryFavoritesRepositoryProvider;
    }

    public static RadioCategoryPresenterFactory create(Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider) {
        return new RadioCategoryPresenterFactory(categoryFavoritesRepositoryProvider);
    }

    public static ExploreCategoriesUseCase newInstance() {
        return new ExploreCategoriesUseCase();
    }

    @Override
    public ExploreCategoriesUseCase get() {
        ExploreCategoriesUseCase instance = newInstance();
        // Injection runs after construction, so the repository is not available inside the
        // ExploreCategoriesUseCase constructor. It is only set by the time get() returns.
        RadioCategoryPresenterMembersInjector.injectRepository(instance, categoryFavoritesRepositoryProvider.get());
        return instance;
    }
}
