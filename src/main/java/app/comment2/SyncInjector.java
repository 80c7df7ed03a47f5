/*
 * Assigns context, preferences and repository to a CreateCommentUseCase field by field,
 * overwriting earlier values.
 */
package app.comment2;

import android.content.Context;

import app.comment.repository.CommentRepository;
import com.galtetro.core.user.UserPreferences;

public final class SyncInjector {
    public static void injectContext(CreateCommentUseCase instance, Context context) {
        instance.context = context;
    }

    /**
     * The preferences land in the mPrefs field, not in a field named preferences.
     */
    public static void injectPreferences(CreateCommentUseCase instance, UserPreferences preferences) {
        instance.mPrefs = preferences;
    }

    public static void injectRepository(CreateCommentUseCase instance, CommentRepository repository) {
        instance.mRepository = repository;
    }
}
