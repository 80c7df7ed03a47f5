/*
 * Fills context, preferences and mRepository on a GetCommentPermissionUseCase by direct
 * assignment, with one static method per field. Each method writes a different field, so the order
 * of calls among them does not matter. A repeat call overwrites that field's value.
 */
package app.comment2;

import android.content.Context;

import app.comment.repository.CommentRepository;
import com.galtetro.core.user.UserPreferences;

public final class PlayerInjector {
    public static void injectContext(GetCommentPermissionUseCase instance, Context context) {
        instance.context = context;
    }

    public static void injectPreferences(GetCommentPermissionUseCase instance,
            UserPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectRepository(GetCommentPermissionUseCase instance, CommentRepository repository) {
        instance.mRepository = repository;
    }
}
