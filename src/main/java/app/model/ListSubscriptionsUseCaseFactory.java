/*
 * Returns a new ListSubscriptionsUseCase from the no-argument constructor on each get(), passing
 * it no dependencies.
 */
package app.model;

public final class ListSubscriptionsUseCaseFactory implements dagger.internal.Factory<ListSubscriptionsUseCase> {
    public static ListSubscriptionsUseCase create() {
        return new ListSubscriptionsUseCase();
    }

    @Override
    public ListSubscriptionsUseCase get() {
        return create();
    }
}
