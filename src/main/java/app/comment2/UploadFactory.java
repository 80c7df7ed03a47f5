/*
 * Creates GetPushCommentUseCase with no arguments; its mRepository is set separately through
 * UploadInjector.injectRepository.
 */
package app.comment2;

import dagger.internal.Factory;

public final class UploadFactory implements Factory<GetPushCommentUseCase> {
    @Override
    public GetPushCommentUseCase get() {
        return newInstance();
    }

    public static GetPushCommentUseCase newInstance() {
        return new GetPushCommentUseCase();
    }
}
