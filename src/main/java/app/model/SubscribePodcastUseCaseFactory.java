/*
 * Each get() makes a new SubscribePodcastUseCase with the no-argument constructor; no dependencies
 * are passed at construction.
 */
package app.model;

public final class SubscribePodcastUseCaseFactory implements dagger.internal.Factory<SubscribePodcastUseCase> {
    public static SubscribePodcastUseCase create() {
        return new SubscribePodcastUseCase();
    }

    @Override
    public SubscribePodcastUseCase get() {
        return create();
    }
}
