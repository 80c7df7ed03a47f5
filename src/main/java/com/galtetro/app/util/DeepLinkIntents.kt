package com.galtetro.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorGoToMySettings
import com.galtetro.app.ui.NavigatorGoToPlaylistDetail
import com.galtetro.app.ui.NavigatorGoToPodcast
import com.galtetro.app.ui.NavigatorGoToRadio
import com.galtetro.app.ui.NavigatorGoToSurpriseMe
import com.galtetro.app.ui.NavigatorGoToWebViewFragment
import com.galtetro.app.ui.NavigatorMainActivityGoToAudioDetail
import com.galtetro.app.ui.NavigatorMainActivityGoToFavourites
import com.galtetro.app.ui.NavigatorMainActivityGoToPremiumTab
import com.galtetro.app.ui.NavigatorMainActivityStrategy
import com.galtetro.app.ui.playlist.activity.SmListFormActivity
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactoryCreate

/*
 * The intents a deep link (fromDeepLink) or a link inside the app opens: the main screen through
 * its start, then the screen of the link. A link from outside shows the splash animation.
 */

private fun mainIntent(context: Context, strategy: NavigatorMainActivityStrategy, fromDeepLink: Boolean = true): Intent =
    MainActivity.getSplashLaunchIntent(context, true, strategy, initAnimation = fromDeepLink)

/** An audio's comments: its detail screen. */
fun commentAudioIntent(context: Context, audioId: String, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorMainActivityGoToAudioDetail(audioId.toLong()), fromDeepLink)

/** A podcast's comments: the podcast screen, whose community tab holds them. */
fun commentPodcastIntent(context: Context, podcastId: String, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToPodcast(podcastId.toLong()), fromDeepLink)

fun podcastIntent(context: Context, podcastId: String, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToPodcast(podcastId.toLong()), fromDeepLink)

/** A podcast's community posts: the podcast screen, whose community tab holds them. */
fun podcastCommunityIntent(context: Context, podcastId: String, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToPodcast(podcastId.toLong()), fromDeepLink)

fun playlistIntent(context: Context, playlistId: String, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToPlaylistDetail(playlistId.toLong()), fromDeepLink)

fun radioIntent(context: Context, radioId: Long, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToRadio(radioId), fromDeepLink)

/** The user's favourites. */
fun favouriteIntent(context: Context, favouriteId: Long, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorMainActivityGoToFavourites(), fromDeepLink)

fun surpriseIntent(context: Context, fromDeepLink: Boolean): Intent =
    mainIntent(context, NavigatorGoToSurpriseMe(), fromDeepLink)

/** The search lives in the explore section. */
fun searchIntent(context: Context, query: String, fromDeepLink: Boolean): Intent =
    MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_explore)

fun homeIntent(context: Context, fromDeepLink: Boolean): Intent =
    MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_home)

/** The premium tab with [strategy]; the links that open it are for users without a contract. */
fun premiumIntent(context: Context, strategy: PremiumPlusStrategy): Intent =
    mainIntent(context, NavigatorMainActivityGoToPremiumTab(strategy, false))

fun settingsIntent(context: Context): Intent = mainIntent(context, NavigatorGoToMySettings())

/** The form that creates a smart list. */
fun smartListIntent(context: Context): Intent = SmListFormActivity.newIntent(context, StrategyFactoryCreate())

/**
 * A web page: inside the app when [openInApp] (with its toolbar unless [hideRedirectTabs]),
 * else in the browser.
 */
fun urlIntent(context: Context, url: String, openInApp: Boolean, hideRedirectTabs: Boolean): Intent =
    if (openInApp) mainIntent(context, NavigatorGoToWebViewFragment(url, "", !hideRedirectTabs))
    else Intent(Intent.ACTION_VIEW, Uri.parse(url))
