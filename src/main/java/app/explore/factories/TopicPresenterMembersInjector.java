/*
 * Assigns a CategoryFavoritesRepository to a SaveCategoriesUseCase's repository field, replacing
 * any value already there.
 */
package app.explore.factories;

import app.topic.category.CategoryFavoritesRepository;


public final class TopicPresenterMembersInjector {
    public static void injectRepository(SaveCategoriesUseCase instance, CategoryFavoritesRepository repository) {
        instance.repository = repository;
    }
}
