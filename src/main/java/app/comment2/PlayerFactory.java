/*
 * Creates a GetCommentPermissionUseCase with no arguments; its context, preferences and repository
 * fields are set separately through PlayerInjector.
 */
package app.comment2;

import dagger.internal.Factory;

public final class PlayerFactory implements Factory<GetCommentPermissionUseCase> {
    @Override
    public GetCommentPermissionUseCase get() {
        return newInstance();
    }

    public static GetCommentPermissionUseCase newInstance() {
        return new GetCommentPermissionUseCase();
    }
}
