/*
 * Builds a fresh IsSubscribedUseCase on every get() through the no-argument constructor, supplying
 * no dependencies.
 */
package app.model;

public final class IsSubscribedUseCaseFactory implements dagger.internal.Factory<IsSubscribedUseCase> {
    public static IsSubscribedUseCase create() {
        return new IsSubscribedUseCase();
    }

    @Override
    public IsSubscribedUseCase get() {
        return create();
    }
}
