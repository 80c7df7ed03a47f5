package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/**
 * The collapsing app bar of the podcast screen. For now it holds only what the cycle's callers
 * need (the type, for AppInjector.injectPodcastAppBarLayout); the header members that the
 * widget's lookups and setters read come with them.
 */
class PodcastAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs)
