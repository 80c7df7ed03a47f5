/*
 * Builds SaveCategoriesUseCase in two steps: newInstance calls the no-argument constructor, then
 * get() sets its repository through TopicPresenterMembersInjector. The repository value is taken
 * from the stored provider, and every get() makes a separate use case.
 */
package app.explore.factories;

import app.topic.category.CategoryFavoritesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TopicPresenterFactory implements Factory {
    private final Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider;

    public TopicPresenterFactory(Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider) {
        this.categoryFavoritesRepositoryProvider = categoryFavoritesRepositoryProvider;
    }

    public static TopicPresenterFactory create(Provider<CategoryFavoritesRepository> categoryFavoritesRepositoryProvider) {
        return new TopicPresenterFactory(categoryFavoritesRepositoryProvider);
    }

    public static SaveCategoriesUseCase newInstance() {
        return new SaveCategoriesUseCase();
    }

    @Override
    public SaveCategoriesUseCase get() {
        // A caller that uses newInstance alone gets an object whose repository this factory has
        // not set. Only get() completes the injection.
        SaveCategoriesUseCase instance = newInstance();
        TopicPresenterMembersInjector.injectRepository(instance, categoryFavoritesRepositoryProvider.get());
        return instance;
    }
}
