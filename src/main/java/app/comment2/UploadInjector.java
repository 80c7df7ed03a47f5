/*
 * Writes the given repository into GetPushCommentUseCase.mRepository, replacing whatever was there
 * before.
 */
package app.comment2;

import app.comment.repository.CommentRepository;

public final class UploadInjector {
    public static void injectRepository(GetPushCommentUseCase instance, CommentRepository repository) {
        instance.mRepository = repository;
    }
}
