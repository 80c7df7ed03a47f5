package app.comment2;

import app.comment.repository.CommentRepository;

public final class CacheInjector {
    /**
     * The repository is assigned directly to the field after newInstance().
     */
    public static void injectHelper(GetResponseUseCase instance, CommentRepository helper) {
        instance.mRepository = helper;
    }
}
