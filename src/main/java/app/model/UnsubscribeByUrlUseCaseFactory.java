/*
 * Makes a new UnsubscribeByUrlUseCase on every get() with the no-argument constructor, handing it
 * no dependencies.
 */
package app.model;

public final class UnsubscribeByUrlUseCaseFactory implements dagger.internal.Factory<UnsubscribeByUrlUseCase> {
    public static UnsubscribeByUrlUseCase create() {
        return new UnsubscribeByUrlUseCase();
    }

    @Override
    public UnsubscribeByUrlUseCase get() {
        return create();
    }
}
