/*
 * Builds each GetCommentUseCase with no arguments; DownloadInjector.injectRepository fills its
 * mRepository field separately.
 */
package app.comment2;

import dagger.internal.Factory;

public final class DownloadFactory implements Factory<GetCommentUseCase> {
    @Override
    public GetCommentUseCase get() {
        return newInstance();
    }

    public static GetCommentUseCase newInstance() {
        return new GetCommentUseCase();
    }
}
