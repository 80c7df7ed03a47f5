/*
 * Injects a PodcastHeaderPresenter into a FansOnlyPostViewHolder by assigning its mPresenter field
 * directly.
 */
package app.community.post;

import app.post.ui.PodcastHeaderPresenter;

/**
 * Members injector for {@link FansOnlyPostViewHolder}
 */
public final class FragmentMembersInjector {

    public static void injectPresenter(FansOnlyPostViewHolder instance, PodcastHeaderPresenter presenter)
    {
        instance.mPresenter = presenter;
    }
}
