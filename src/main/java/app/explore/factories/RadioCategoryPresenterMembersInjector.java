/*
 * Sets an ExploreCategoriesUseCase's repository field by direct assignment, replacing any earlier
 * value.
 */
package app.explore.factories;

import app.topic.category.CategoryFavoritesRepository;


public final class RadioCategoryPresenterMembersInjector {
    public static void injectRepository(ExploreCategoriesUseCase instance, CategoryFavoritesRepository repository) {
        instance.repository = repository;
    }
}
