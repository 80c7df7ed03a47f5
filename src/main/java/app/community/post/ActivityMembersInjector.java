/*
 * Injects a PostTordeLiaPresenter into a PostViewHolder by assigning its presenter field directly.
 */
package app.community.post;

import app.post.ui.PostTordeLiaPresenter;

/**
 * Members injector for {@link PostViewHolder}
 */
public final class ActivityMembersInjector {

    public static void injectPresenter(PostViewHolder instance, PostTordeLiaPresenter presenter)
    {
        instance.presenter = presenter;
    }
}
