package app.model;

public final class EvteToUseCaseFactory implements dagger.internal.Factory<EvteToUseCase> {
    /**
     * Only constructs; repository is set by EvteToUseCaseMembersInjector.
     */
    public static EvteToUseCase create() {
        return new EvteToUseCase();
    }

    @Override
    public EvteToUseCase get() {
        return create();
    }
}
