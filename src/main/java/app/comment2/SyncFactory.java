/*
 * Builds a CreateCommentUseCase with no arguments; SyncInjector supplies its context, preferences
 * and repository separately.
 */
package app.comment2;

import dagger.internal.Factory;

public final class SyncFactory implements Factory<CreateCommentUseCase> {
    @Override
    public CreateCommentUseCase get() {
        return newInstance();
    }

    public static CreateCommentUseCase newInstance() {
        return new CreateCommentUseCase();
    }
}
