/*
 * Receives incoming links, works out whether each one is a Firebase dynamic link or a plain deep
 * link, records its campaign or visit parameters through UtmRedirect, then starts the screen the
 * link points to and finishes. onCreate injects dependencies and starts an IO coroutine that
 * resets the open-app event cache. It then asks FirebaseDynamicLinks for a pending link: a
 * successful lookup that returns data goes to handleDynamicLink, while a failed lookup or a null
 * result goes to handleNativeDeepLink. Both handlers branch on the SessionManagerImpl login state.
 * Logged-out users get an intent from getIntentForUri, and logged-in users get one from
 * getIntentForPath, reached through buildIntentForUri or buildLoggedInIntent. The companion object
 * DeepLinkRouter holds these routers as long ordered when chains that match path tokens and
 * substrings, so the first matching condition wins and specific conditions must stay above the
 * more general ones that would also match them.
 */
package com.galtetro.app.ui

import app.analytics4.OpenAppEvent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.strategy.GeneralPurposeAccess
import com.galtetro.app.premium.presentation.view.strategy.IWebViewAccessMethod
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.premium.presentation.view.strategy.PurchaseAccess
import com.galtetro.app.premium.presentation.view.strategy.SupportFansAccess
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DeepLinkRouter.commentAudioIntent
import com.galtetro.app.util.DeepLinkRouter.commentPodcastIntent
import com.galtetro.app.util.DeepLinkRouter.favouriteIntent
import com.galtetro.app.util.getQueryParam
import com.galtetro.app.util.DeepLinkRouter.homeIntent
import com.galtetro.app.util.DeepLinkRouter.playlistIntent
import com.galtetro.app.util.DeepLinkRouter.podcastCommunityIntent
import com.galtetro.app.util.DeepLinkRouter.podcastIntent
import app.ext.premiumIntent
import com.galtetro.app.util.DeepLinkRouter.radioIntent
import com.galtetro.app.util.DeepLinkRouter.searchIntent
import com.galtetro.app.util.DeepLinkRouter.settingsIntent
import com.galtetro.app.util.DeepLinkRouter.smartListIntent
import com.galtetro.app.util.DeepLinkRouter.surpriseIntent
import com.galtetro.app.util.DeepLinkRouter.urlIntent
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import utm.handleUrl
import ext.getCampaignBundle
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import navigation.NavToWebViewParams
import app.di3.PremiumPlusCardHandler
import app.session2.SessionManagerImpl
import app.util.filterOutLanguages
import app.util.stripUrlQueryAndPath
import utm.UtmRedirect

/**
 * Shows no screen of its own. Its handlers choose a target intent, start it and then call finish,
 * so every field must be usable as soon as onCreate runs.
 */
class OpenUrlActivity : BatchParentActivity() {

    /**
     * Every router call reads this for hasProContract and hidePlus, which decide the premium and
     * plus branches. onCreate writes fromSearchNavigation on it. Being lateinit, it can only be
     * read after the inject call in onCreate.
     */
    @Inject lateinit var userPreferences: UserPreferences
    /**
     * initOpenAppCacheEventCache resets, flags and timestamps this cache each time the activity is
     * created.
     */
    @Inject lateinit var openAppEventCache: OpenAppEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before initOpenAppCacheEventCache and the fromSearchNavigation
        // write. Both touch lateinit fields, which throw UninitializedPropertyAccessException
        // until this call fills them.
        GaltetroApplication.get().activityComponent.inject(this)

        // The cache work runs on its own coroutine, so the link routing below does not wait for
        // it.
        initOpenAppCacheEventCache()

        // This is cleared before any routing starts, so the flag reads false on every route taken
        // below.
        userPreferences.fromSearchNavigation = false

        val firebaseDynamicLinks = FirebaseDynamicLinks.getInstance()
        // When the intent carries a data URI, the lookup uses that URI. Otherwise it uses the
        // overload that reads the whole intent.
        val getDynamicLinks = intent.data?.let { firebaseDynamicLinks.getDynamicLink(it) } ?: firebaseDynamicLinks.getDynamicLink(intent)
        // The listeners are bound to this activity, so the Tasks API drops them when the activity
        // stops. A successful lookup with null data means no dynamic link was found, and the link
        // is then routed as a native deep link.
        getDynamicLinks.addOnSuccessListener(this) { pendingDynamicLinkData -> 
            pendingDynamicLinkData?.let {
                Logger.debug("Handling dynamic link")
                handleDynamicLink(it)
            } ?: run {
                Logger.debug("Handling native deep link")
                handleNativeDeepLink()
            }
        }.addOnFailureListener(this) {
            // No dynamic link could be read (e.g. no Play services): the link is the app's own.
            Logger.debug("getDynamicLink:onFailure")
            handleNativeDeepLink()
        }
    }

    /**
     * Records the link's campaign parameters, picks the target intent by login state, and finishes
     * on every path. The campaign strings come from getCampaignBundle, and a null bundle leaves
     * all five of them null.
     */
    private fun handleDynamicLink(pendingDynamicLinkData: PendingDynamicLinkData) {
        val bundle = getCampaignBundle(pendingDynamicLinkData)
        val link = pendingDynamicLinkData.link
        val source = bundle?.getString("source")
        val campaign = bundle?.getString("campaign")
        val medium = bundle?.getString("medium")
        val cis = bundle?.getString("_cis")
        val content = bundle?.getString("content")

        // A visit session is started from the link itself only when the link carries both UTM
        // parameters and UTM content. Every other case stores the bundle's values instead: the
        // link's text is the last argument, or an empty string when the link is null.
        if (link != null) {
            if (UtmRedirect.hasUtmParameters(link)) {
                if (UtmRedirect.hasUtmContent(link)) {
                    UtmRedirect.initVisitSession(link)
                } else {
                    UtmRedirect.saveVisitParameters(campaign, content, source, medium, null, link.toString())
                }
            } else {
                UtmRedirect.saveVisitParameters(campaign, content, source, medium, null, link.toString())
            }
        } else {
            UtmRedirect.saveVisitParameters(campaign, content, source, medium, null, "")
        }

        // This metadata is attached to the routed intent in both login states under the key
        // campaign_metadata. It is not attached to the bare LoginMainActivity intent used when the
        // link is null.
        val metadata = CampaignMetadata(source, campaign, medium, content, null, cis, link)

        // Logged-out users go through the anonymous router. When the link is null, or the router
        // returns null, nothing is started, but finish below still runs.
        if (!SessionManagerImpl.getInstance(this).isLoggedIn) {
            Logger.debug(metadata.toString())
            val intent = link?.let {
                DeepLinkRouter.getIntentForUri(it, this, userPreferences)
            }
            intent?.let {
                it.putExtra("campaign_metadata", metadata)
                it.putExtra("init_animation", true)
                startActivity(it)
            }
        } else {
            // buildIntentForUri never returns null, so a non-null link always starts an activity.
            // A null link opens LoginMainActivity without campaign metadata.
            link?.let { uri ->
                (buildIntentForUri(uri)).apply {
                    putExtra("campaign_metadata", metadata)
                    putExtra("init_animation", true)
                    startActivity(this)
                }
            } ?: run {
                val intent = Intent(this, LoginMainActivity::class.java)
                startActivity(intent)
            }
        }
        // Runs on every path through this method, including the ones that started nothing.
        finish()
    }

    /**
     * Handles links that were not resolved as dynamic links. Visit tracking runs first. Then three
     * routes are tried in order, and only the first that applies is taken: an _ik_link token, the
     * logged-out router, and the logged-in router for ACTION_VIEW intents only.
     */
    private fun handleNativeDeepLink() {
        Logger.debug("Visit params: ${intent.data}")

        // A URI with UTM parameters starts a visit session, and any other URI only has its raw
        // string stored as the visit deep link. Nothing is recorded when intent.data is null.
        intent.data?.let { deepLinkUrl ->
            if (UtmRedirect.hasUtmParameters(deepLinkUrl)) {
                Logger.debug("Visit params: has uri session")
                UtmRedirect.initVisitSession(deepLinkUrl)
            } else {
                UtmRedirect.setVisitDeeplink(deepLinkUrl.toString())
            }
        }

        // When none of the three branches applies, for example a logged-in user with an action
        // other than ACTION_VIEW, no activity is started. This flag then stays false, and finish
        // is not called from this method.
        var shouldFinish = false
        // handleIkLink has already passed the URL to handleUrl by the time it returns true. Only
        // the login screen is opened here.
        if (handleIkLink()) {
            startActivity(Intent(this, LoginMainActivity::class.java))
            shouldFinish = true
        } else if (!SessionManagerImpl.getInstance(this@OpenUrlActivity).isLoggedIn) {

            // A null data URI, or a null result from the router, starts nothing, yet the activity
            // still finishes because shouldFinish is set below.
            intent.data?.let {
                val intent = DeepLinkRouter.getIntentForUri(it, this, userPreferences)
                intent?.let {
                    Logger.debug("Anonymous login with: $it")
                    startActivity(it)
                }
            }
            shouldFinish = true
        } else if (Intent.ACTION_VIEW == intent.action) {
            val mainIntent = buildLoggedInIntent()
            Logger.debug("User logged with: $mainIntent")
            if (mainIntent != null) {
                startActivity(mainIntent)
            }
            finish()
        }

        if (shouldFinish) {
            finish()
        }
    }
    
    /**
     * Runs reset, setFlagged(true) and setTimestamp in that order on the IO dispatcher. Because
     * the coroutine is launched in lifecycleScope, it is tied to this activity's lifecycle.
     */
    private fun initOpenAppCacheEventCache() {
        lifecycleScope.launch(Dispatchers.IO){
            openAppEventCache.reset()
            openAppEventCache.setFlagged(true)
            openAppEventCache.setTimestamp()
        }
    }
    
    /**
     * Returns true only when the first path segment left after filterOutLanguages contains
     * _ik_link, and in that case it also hands the full URL to handleUrl. For a path
     * /promo_ik_link the result is true. For an empty path or /home it is false and handleUrl is
     * not called here.
     */
    private fun handleIkLink(): Boolean {
        var result = false
        if (intent != null && intent.data != null) {
            // A URI without path segments becomes an empty list, so the isNotEmpty check rejects
            // it instead of an index error.
            val pathSegments = (intent.data?.pathSegments ?: ArrayList<String>()).filterOutLanguages()
            if (pathSegments.isNotEmpty()) {
                val link = pathSegments[0]
                AppLog.debug("link: $link")
                if (link.contains("_ik_link")) {
                    result = true
                    handleUrl(intent.data.toString(), this)
                }
            }
        }
        return result
    }

    /**
     * Tries the logged-in router with the first path segment as segment and the full URL as
     * originalUrl, and returns any non-null result at once. Three cases fall through to the splash
     * launch intent that opens the whole URL in a custom Chrome tab: an empty path, a null router
     * result, or an exception.
     */
    private fun buildLoggedInIntent(): Intent? {
        var launchIntent: Intent? = null
        try {
            val pathSegments = (intent.data?.pathSegments ?: ArrayList<String>()).filterOutLanguages()
            if (pathSegments.size > 0) {
                // handleUrl runs whenever the path is non-empty, before routing and whatever the
                // router then returns.
                handleUrl(intent.data.toString(), this)
                val link = pathSegments[0]
                AppLog.debug("link: $link")
                // fromDeepLink is true and trackAnalytics is false here, so the webview analytics
                // events inside getIntentForPath are not sent from this call.
                DeepLinkRouter.getIntentForPath(
                    this,
                    link,
                    true,
                    false,
                    intent.data.toString(),
                    userPreferences
                )?.let { return it }
            }

        } catch (e: Exception) {
            // An exception is only printed. Control continues to the Chrome tab fallback below, so
            // a throwing router still yields an intent when data is present.
            e.printStackTrace()
        }

        intent.data?.let {
            launchIntent =
                MainActivity.getSplashLaunchIntent(this, true, NavigatorGoToCustomChromeTab(it.toString()), initAnimation = true)
        }
        return launchIntent
    }

    /**
     * Never returns null. An empty path after filterOutLanguages gives a LoginMainActivity intent,
     * and so does any exception. getIntentForSegment also replaces a null router result with the
     * same LoginMainActivity intent.
     */
    private fun buildIntentForUri(uri: Uri): Intent {
        return try {
            val pathSegments = uri.pathSegments.filterOutLanguages()
            if (pathSegments.isEmpty()) {
                Intent(this, LoginMainActivity::class.java)
            } else {
                handleUrl(uri.toString(), this)
                val link = pathSegments[0]
                AppLog.debug("link: $link")
                // The first segment becomes segment, and the whole URI string is the originalUrl
                // from which getIntentForPath re-derives its pathSegments.
                DeepLinkRouter.getIntentForSegment(this, link, true, false, uri.toString(), userPreferences)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Intent(this, LoginMainActivity::class.java)
        }

    }

    /**
     * Besides building intents, these routers call handleUrl, set CrashReporter keys, track
     * analytics events and save pending values on GaltetroApplication. Callers decide whether and
     * when to start the intents they return.
     */
    companion object DeepLinkRouter {
        /**
         * Behaves like getIntentForPath with isShowAudios and additionalParams left at their
         * defaults. The one difference is that a null result becomes a LoginMainActivity intent,
         * so callers always get something to start.
         */
        fun getIntentForSegment(context: Context, segment: String, fromDeepLink: Boolean, trackAnalytics: Boolean, url: String?, userPreferences: UserPreferences): Intent {
            val intent = getIntentForPath(context, segment, fromDeepLink, trackAnalytics, url, userPreferences)
            return intent ?: Intent(context, LoginMainActivity::class.java)
        }

        /**
         * Uses url.stripUrlQueryAndPath() as the segment and the unchanged url as originalUrl.
         * Both fromDeepLink and trackAnalytics are false, and a null result is passed through.
         */
        fun getIntentForEncodedUrl(context: Context, url: String, userPreferences: UserPreferences): Intent? {
            return getIntentForPath(
                context, url.stripUrlQueryAndPath(), false, false, url, userPreferences)
        }

        /**
         * Chooses the router by the current login state, the same split the two handlers above
         * make. Only the logged-out branch parses url into a Uri first.
         */
        fun getIntentForUrl(context: Context, url: String, userPreferences: UserPreferences): Intent? {
            return if(!SessionManagerImpl.getInstance(context).isLoggedIn) {
                getIntentForUri(Uri.parse(url), context, userPreferences)
            } else getIntentForPath(context, url.stripUrlQueryAndPath(), false, false, url, userPreferences)
        }

        // Deep-link routing for users that are not logged in; unmatched links open the login screen.
        fun getIntentForUri(data: Uri, context: Context, userPreferences: UserPreferences): Intent? {
            // True when the text showaudios=1 appears anywhere in the URI, in any letter case. It
            // only feeds the expanded argument of the category branches. Only the first matching
            // when condition runs. A branch that matches without returning, such as sq with a
            // non-numeric second segment, drops to the default login intent at the end. The single
            // null return is for an unparsable _ik_campaignApp_ id.
            val isShowAudios = data.toString().contains("showaudios=1", ignoreCase = true)
            val pathSegments = data.pathSegments.filterOutLanguages()
            if (pathSegments.size > 0) {
                // handleUrl is called before matching for any URL that has a path, so it runs even
                // when the link ends at the default login intent.
                handleUrl(data.toString(), context)
                val link = pathSegments[0]
                when {
                    // The exact-token branches sq, rf, bk, tw and ik need a numeric second
                    // segment. getOrNull keeps a one-segment path from throwing: /sq gives a null
                    // id and ends at the default login intent.
                    link == "sq" -> {
                        val id = pathSegments.getOrNull(1)?.toLongOrNull()
                        if (id != null) return LoginMainActivity.createAnonymousIntentWithStrategy(
                            context,
                            NavigatorGoToPodcast(id)
                        )
                    }
                    link == "rf" -> {
                        val id = pathSegments.getOrNull(1)?.toLongOrNull()
                        if (id != null) return LoginMainActivity.createAnonymousIntentWithStrategy(
                            context,
                            NavigatorMainActivityGoToAudioDetail(id)
                        )
                    }
                    link == "bk" -> {
                        val id = pathSegments.getOrNull(1)?.toLongOrNull()
                        if (id != null) return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPlaylistDetail(id))
                    }
                    link == "tw" -> {
                        val id = pathSegments.getOrNull(1)?.toLongOrNull()
                        if (id != null) return LoginMainActivity.createAnonymousIntentWithStrategy(
                            context,
                            NavigatorGoToRadio(id)
                        )
                    }
                    link == "ik" -> {
                        val id = pathSegments.getOrNull(1)?.toLongOrNull()
                        if (id != null) return LoginMainActivity.createAnonymousIntentWithStrategy(
                            context,
                            NavigatorMainActivityGoToTorlaNor(id)
                        )
                    }
                    // The wv branch always returns. SupportFansAccess is chosen only when the
                    // second segment is exactly fan-support, and the full URI string is handed to
                    // the webview.
                    link == "wv" -> {
                        val access: IWebViewAccessMethod =
                            if (pathSegments.getOrNull(1) == "fan-support") SupportFansAccess()
                            else GeneralPurposeAccess()

                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToGeneralPurposeWebView(data.toString(), access))
                    }
                    // Matches support as any whole segment, not just the first one, and passes the
                    // last segment along: /x/support/abc yields abc.
                    pathSegments.contains("support") -> return LoginMainActivity.createAnonymousIntentWithStrategy(
                        context,
                        NavigatorMainActivityGoToPaymentDialog(pathSegments.last())
                    )
                    // _tw_ wins when both markers are present. The id is the text between the
                    // marker and the last underscore, so an underscore must follow the id. For
                    // my-radio_tw_77_1 the start is 8 + 4 = 12 and the end is 14, which gives 77.
                    link.contains("_tw_") || link.contains("_ty_") -> {
                        val radioId = if(link.contains("_tw_")) link.substring(link.indexOf("_tw_") + 4, link.lastIndexOf("_")).toLongOrNull()
                            else  link.substring(link.indexOf("_ty_") + 4, link.lastIndexOf("_")).toLongOrNull()
                        if (radioId != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToRadio(radioId))
                        }
                    }
                    // _sa_f_ sits above the numbered _sa_f3 and _sa_f4 forms but cannot match
                    // them, because those have a digit where this marker has an underscore.
                    link.contains("_sa_f_") -> {
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToExploreCategories())
                    }
                    // Category markers are six characters long, hence the + 6. For news_sa_f3123_x
                    // the id runs from 10 to the underscore at 13, which gives 123. An unparsable
                    // id is reported through reportNullCategoryId, and the category screen still
                    // opens with -1L.
                    link.contains("_sa_f3") -> {
                        val categoryId = link.substring(link.indexOf("_sa_f3") + 6, link.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(link, data.toString(), "Anonimous", true)
                        }
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToCategory(categoryId ?: -1L, expanded = isShowAudios, subcategory = false, legacyView = false))
                    }
                    link.contains("_sa_f4") -> {
                        val categoryId = link.substring(link.indexOf("_sa_f4") + 6, link.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(link, data.toString(), "Anonimous", true)
                        }
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToCategory(categoryId ?: -1L, expanded = isShowAudios, subcategory = false, legacyView = false))
                    }
                    link.contains("_sc_f3") -> {
                        val categoryId = link.substring(link.indexOf("_sc_f3") + 6, link.lastIndexOf("_"))
                            .toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(link, data.toString(), "Anonimous", true)
                        }
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToCategory(categoryId ?: -1L, expanded = isShowAudios, subcategory = false, legacyView = false))
                    }
                    link.contains("_sc_f4") -> {
                        val categoryId = link.substring(link.indexOf("_sc_f4") + 6, link.lastIndexOf("_"))
                            .toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(link, data.toString(), "Anonimous", true)
                        }
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToCategory(categoryId ?: -1L, expanded = isShowAudios, subcategory = false, legacyView = false))
                    }
                    // The id is saved as text without a numeric check, and only the plain
                    // anonymous login intent is returned.
                    link.contains("_sq_f1") -> {
                        val id = link.substring(link.indexOf("_sq_f1") + 6, link.lastIndexOf("_"))
                        GaltetroApplication.get().saveSubscribePodcastId(id)
                        return LoginMainActivity.createAnonymousIntent(context)
                    }
                    // The + 9 is the length of _bk_list_, so the id starts right after the marker
                    // and ends at the last underscore.
                    link.contains("_bk_list_") -> {
                        val id = link.substring(link.indexOf("_bk_list_") + 9, link.lastIndexOf("_"))
                        GaltetroApplication.get().saveFollowPlaylistId(id)
                        return LoginMainActivity.createAnonymousIntent(context)
                    }
                    // The search text is everything before the first underscore, with hyphens
                    // turned into spaces: jazz-music_sb gives jazz music.
                    link.contains("_sb") -> {
                        val search = link.substring(0, link.indexOf("_"))
                            .replace("-", " ")
                        GaltetroApplication.get().saveSearchQuery(search)
                        return LoginMainActivity.createAnonymousIntent(context)
                    }
                    (link.contains("_u7_premium") || link.contains(
                        "premium"
                    )) && !link.contains("contratar_premium") && !link.contains("premium-settings") && !userPreferences.hasProContract -> {
                        // Any link containing premium matches this branch, with three exceptions.
                        // Links naming contratar_premium or premium-settings skip it and reach
                        // their own branches further down. A user with a pro contract also skips
                        // it, so their premium link moves on to the later conditions.
                        Logger.debug("Premium deep linking")
                        GaltetroApplication.get().setPremiumCardHandler(PremiumPlusCardHandler())
                        return LoginMainActivity.createAnonymousIntent(context)
                    }
                    // A #comments fragment in the URI, or in the link, opens the comments screen.
                    // Otherwise an autoplay or ts query parameter selects the timestamped player,
                    // and the detail screen is used when neither is present. An unparsable id
                    // returns the plain anonymous intent.
                    link.contains("_rf_") -> {
                        val id =
                            link.substring(link.indexOf("_rf_") + 4, link.lastIndexOf("_"))
                                .toLongOrNull()
                        if (id != null) {
                            return if(!data.toString().contains("#comments") && !link.contains("#comments")){
                                val autoPlay = Uri.parse(data.toString()).getBooleanQueryParameter("autoplay", false)
                                // ts is null only when the parameter is absent. A present but
                                // non-numeric value becomes 0, so ?ts=abc still takes the
                                // timestamped route, starting at 0. autoplay follows
                                // Uri.getBooleanQueryParameter, where only false and 0 count as
                                // false.
                                val ts = Uri.parse(data.toString()).getQueryParameter("ts")?.let { it.toLongOrNull() ?: 0L }
                                if (autoPlay || ts != null){
                                    LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioTs(id, ts ?: 0L, autoPlay))
                                } else {
                                    LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioDetail(id))
                                }
                            } else {
                                commentAudioIntent(context, id.toString(), false)
                            }

                        } else return LoginMainActivity.createAnonymousIntent(context)

                    }

                    // The substring branches from here on run in declaration order, so a link
                    // containing two of these words takes whichever is listed first.
                    link.contains("registrate") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToRegister())

                    link.contains("welcome") -> return LoginMainActivity.createAnonymousIntent(context)

                    // Only a plain decimal without leading zeros matches: 42 and 0 do, while 042
                    // and 4a do not. The id is saved as text, and the user gets the plain
                    // anonymous login intent.
                    link.matches("^(0|[1-9][0-9]*)\$".toRegex()) -> {
                        GaltetroApplication.get().saveAudioId(link)
                        return LoginMainActivity.createAnonymousIntent(context)
                    }


                    link.contains("plus-explorar-contenido") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToExplorePlusContent())

                    // plus-explorar-contenido is tested first because it also contains plus.
                    // contratar_plus is excluded here so that it reaches its purchase branch
                    // below.
                    link.contains("plus") && !link.contains("contratar_plus") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToPlusActivity())

                    link.contains("canjear-regalo") -> {
                        // A missing code query parameter becomes an empty string, and the gift
                        // screen still opens.
                        val code = data.toString().getQueryParam("code") ?: ""
                        return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToGiftRedeem(code))
                    }

                    link.contains("mis-audios") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToListenLater())

                    // This longer name must stay above the audios-que-me-gustan_hc test, which
                    // would also match it.
                    link.contains("audios-que-me-gustan_hc_recomendados") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToFavourites())

                    link.contains("top100") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToRanking())

                    link.contains("originals") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToGaltetroOriginals())

                    link.contains("specially-for-you") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToSpeciallyForYou())

                    link.contains("radios-recommended-for-user") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToRadiosRecommendedForUser())

                    link.contains("escuchar-radio-online_sr") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToViewMoreRadios())

                    link.contains("mis-listas") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToMePlaylist())

                    link.contains("audios-que-me-gustan_hc") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToMyHistory())

                    // This must stay above the plain gestionar-suscripciones test, which is a
                    // prefix of it.
                    link.contains("gestionar-suscripciones-nuevos-episodios") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMySubscriptionNewEpisodes())

                    link.contains("gestionar-suscripciones") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToMySubscriptionPodcast())

                    link.contains("gestionar-sugerencias") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToMyTopics())

                    link.contains("hoy-para-ti") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToTodayForYou())

                    // This must stay above mi-galtetro for the same prefix reason.
                    link.contains("mi-galtetro-nuevos-episodios") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMyGaltetroNewEpisodes())

                    link.contains("mi-galtetro") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMyGaltetro())

                    link.contains("premium-settings") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPremiumSettings())

                    // The id is what remains after removing podcast-radio_, so podcast-radio_15
                    // gives 15. Any other text left in the segment makes toLongOrNull fail, and
                    // the default login intent follows.
                    link.contains("podcast-radio_") -> {
                        val radioId = link.replace("podcast-radio_", "").toLongOrNull()
                        if (radioId != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPodcastRadio(radioId))
                        }
                    }

                    link.contains("descargas") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToAllDownloads())

                    // These two branches test the whole URI rather than the first segment, and
                    // mi-cuenta_z9 must come before mi-cuenta.
                    data.toString().contains("mi-cuenta_z9") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMySupports())

                    data.toString().contains("mi-cuenta") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMySettings())

                    link.contains("destacados-hoy") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMyTodayPromoted())

                    link.contains("listas-populares") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPopularPlaylist())

                    link.contains("sorprendeme") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToSurpriseMe())

                    link.contains("open_settings") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToMySettings())

                    link.contains("contratar_premium_mensual") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToBuyProduct(PurchaseTypeEnum.PREMIUM_MONTHLY))

                    link.contains("contratar_premium_anual") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToBuyProduct(PurchaseTypeEnum.PREMIUM_ANNUAL))

                    link.contains("contratar_plus") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToBuyProduct(PurchaseTypeEnum.PLUS))

                    link.contains("magazine") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToMagazine())

                    // The id is the last hyphen-separated part of the second segment:
                    // landing/summer-sale-77 gives 77. An unparsable id ends at the default login
                    // intent. With a single landing segment, the condition is false and matching
                    // continues.
                    link.contains("landing") && pathSegments.size > 1 -> {
                        val idParts = pathSegments[1].split("-")
                        val id = idParts[idParts.size - 1].toLongOrNull()
                        if (id != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToTorlaNor(id))
                        }
                    }

                    // The id starts after the 16-character marker. It ends at the last underscore,
                    // or failing that at the last dot, or failing that at the string end. For
                    // promo_ik_campaignApp_42 the start is 21, and both the last underscore (20)
                    // and the last dot (-1) lie before it, so the end is 23 and the id is 42. With
                    // .html appended, the dot at 23 ends the id.
                    link.contains("_ik_campaignApp_") -> {
                        val startIdx = link.indexOf("_ik_campaignApp_") + 16
                        var stopIdx = link.lastIndexOf("_")
                        if (stopIdx < startIdx) {
                            stopIdx = link.lastIndexOf(".")
                            if (stopIdx < startIdx) {
                                stopIdx = link.length
                            }
                        }
                        val id = link.substring(startIdx, stopIdx).toLongOrNull()
                        if (id != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToTorlaNor(id))
                        }else{
                            return null
                        }
                    }

                    // Only this exact marker opens the purchase webview in this router. The
                    // logged-in router accepts any segment containing promotion.
                    link.contains("_10_promotion_1") -> return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToGeneralPurposeWebView(data.toString(), PurchaseAccess()))
                }
            }

            // Reached when the path is empty, when no condition matched, or when a matched branch
            // did not return.
            Logger.debug("Default deep linking")
            return Intent(context, LoginMainActivity::class.java)
        }

        // Deep-link routing for logged-in users.
        fun getIntentForPath(context: Context, segment: String, fromDeepLink: Boolean, trackAnalytics: Boolean, originalUrl: String?, userPreferences: UserPreferences, isShowAudios: Boolean = false, additionalParams: NavToWebViewParams? = null): Intent? {
            // The exact-token checks use pathSegments re-parsed from originalUrl, while the
            // substring checks use the segment argument, so callers must pass a segment consistent
            // with originalUrl. An empty path gets a single empty entry, which keeps
            // pathSegments[0] valid.
            val pathSegments = Uri.parse(originalUrl).pathSegments.filterOutLanguages().toMutableList()
            if (pathSegments.isEmpty()) pathSegments.add("")
            // Used only by the category branches. The other list screens take the isShowAudios
            // parameter instead.
            val showAudios = originalUrl?.contains("showaudios=1", ignoreCase = true) ?: false
            // Set on every call, so crash reports record that MainActivity was started from this
            // router.
            CrashReporter.setCustomKey("startMainActivityFrom", "OpenUrlActivity getIntentForPath")
            try {
                // A branch that matches without returning ends the when, and the method then
                // returns null at the end. Only the else branch provides a fallback intent.
                when {
                    pathSegments[0] == "sq" -> {
                        // pathSegments[1] throws on a one-segment URL such as /sq. The catch below
                        // turns that into a null result.
                        val id = pathSegments[1].toLongOrNull()
                        if (id != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPodcast(id))
                        }

                    }
                    // The query parameters are read the same way as in getIntentForUri: an absent
                    // ts is null, a non-numeric ts becomes 0, and either autoplay or ts selects
                    // the timestamped player.
                    pathSegments[0] == "rf" -> {
                        val id = pathSegments[1].toLongOrNull()
                        if (id != null) {
                            val autoPlay = Uri.parse(originalUrl).getBooleanQueryParameter("autoplay", false)
                            val ts = Uri.parse(originalUrl).getQueryParameter("ts")?.let { it.toLongOrNull() ?: 0L }
                            return if (autoPlay || ts != null){
                                LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioTs(id, ts ?: 0L, autoPlay))
                            } else {
                                LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioDetail(id))
                            }
                        }
                    }
                    pathSegments[0] == "bk" -> {
                        val id = pathSegments[1].toLongOrNull()
                        if (id != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorGoToPlaylistDetail(id))
                        }
                    }
                    pathSegments[0] == "tw" -> {
                        val id = pathSegments[1].toLongOrNull()
                        if (id != null) {
                            // tw goes through the splash launch intent. sq, rf, bk and ik build
                            // anonymous-login intents even in this logged-in router.
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToRadio(id), initAnimation = true)
                        }
                    }
                    pathSegments[0] == "ik" -> {
                        val id = pathSegments[1].toLongOrNull()
                        if (id != null) {
                            return LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToTorlaNor(id))
                        }
                    }

                    pathSegments[0] == "wv" -> {
                        val access: IWebViewAccessMethod =
                            if (pathSegments[1] == "fan-support") SupportFansAccess()
                            else GeneralPurposeAccess()
                        // originalUrl is passed to the webview unchanged, which may be null when
                        // called with a null originalUrl.
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToGeneralPurposeWebView(originalUrl, access), initAnimation = true)

                    }
                    // support matches as any whole path segment, and the last segment becomes the
                    // payment dialog argument.
                    pathSegments.contains("support") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPaymentDialog(pathSegments.last()), initAnimation = true)

                    // The analytics event is sent before the id is parsed, so it fires even when
                    // the id fails and null is returned.
                    segment.contains("_rf_") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.action_open_from_webview)
                        val id = segment.substring(segment.indexOf("_rf_") + 4, segment.lastIndexOf("_")).toLongOrNull()
                        if (id != null){
                            // The #comments check looks at both the full URL and the segment.
                            // Comments open through commentAudioIntent with the caller's
                            // fromDeepLink.
                            return if(originalUrl?.contains("#comments") == true || segment.contains("#comments")){
                                commentAudioIntent(context, id.toString(), fromDeepLink)
                            } else {
                                val autoPlay = Uri.parse(originalUrl).getBooleanQueryParameter("autoplay", false)
                                val ts = Uri.parse(originalUrl).getQueryParameter("ts")?.let { it.toLongOrNull() ?: 0L }
                                if (autoPlay || ts != null){
                                    LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioTs(id, ts ?: 0L, autoPlay))
                                } else {
                                    LoginMainActivity.createAnonymousIntentWithStrategy(context, NavigatorMainActivityGoToAudioDetail(id))
                                }
                            }
                        }
                    }
                    segment.contains("_sa_f_") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToExploreCategories(), initAnimation = true)

                    // Same six-character extraction as in getIntentForUri. A failed id is reported
                    // with path Not Anonimous, and the category screen opens with -1L.
                    segment.contains("_sa_f3") -> {
                        val categoryId = segment.substring(segment.indexOf("_sa_f3") + 6, segment.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(segment, originalUrl ?: "no original Url", "Not Anonimous", true)
                        }
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToCategory(categoryId = categoryId ?: -1L, expanded = showAudios, subcategory = false, legacyView = false), initAnimation = true)
                    }
                    segment.contains("_sa_f4") -> {
                        val categoryId = segment.substring(segment.indexOf("_sa_f4") + 6, segment.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(segment, originalUrl ?: "no original Url", "Not Anonimous", true)
                        }
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToCategory(categoryId = categoryId ?: -1L, expanded = showAudios, subcategory = false, legacyView = false), initAnimation = true)
                    }
                    segment.contains("_sc_f3") -> {
                        val categoryId = segment.substring(segment.indexOf("_sc_f3") + 6, segment.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(segment, originalUrl ?: "no original Url", "Not Anonimous", true)
                        }
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToCategory(categoryId = categoryId ?: -1L, expanded = showAudios, subcategory = false, legacyView = false), initAnimation = true)
                    }
                    segment.contains("_sc_f4") -> {
                        val categoryId = segment.substring(segment.indexOf("_sc_f4") + 6, segment.lastIndexOf("_")).toLongOrNull()
                        if (categoryId == null) {
                            reportNullCategoryId(segment, originalUrl ?: "no original Url", "Not Anonimous", true)
                        }
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToCategory(categoryId = categoryId ?: -1L, expanded = showAudios, subcategory = false, legacyView = false), initAnimation = true)
                    }
                    // becomefan=1 anywhere in the URL sends the raw id to the payment dialog
                    // before any analytics is tracked. With subscribe true, the id must be
                    // numeric, otherwise toLong throws and the catch yields null. Without it,
                    // podcastIntent receives the id as text.
                    segment.contains("_sq_f1") -> {
                        val id = segment.substring(segment.indexOf("_sq_f1") + 6, segment.lastIndexOf("_"))

                        if (originalUrl?.contains("becomefan=1") == true) return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPaymentDialog(id), initAnimation = true)

                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.PODCAST, R.string.action_open_from_webview)
                        val autosubscribe = Uri.parse(originalUrl).getBooleanQueryParameter("subscribe", false)
                        return if(autosubscribe){
                            MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToSubscribePodcast(id.toLong(), autosubscribe), initAnimation = true)
                        } else podcastIntent(context, id, fromDeepLink)
                    }
                    // The + 10 is the length of _pr_posts_, and the id is passed on as text.
                    segment.contains("_pr_posts_") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.PODCAST, R.string.action_open_from_webview)
                        val id = segment.substring(segment.indexOf("_pr_posts_") + 10, segment.lastIndexOf("_"))
                        return podcastCommunityIntent(context, id, fromDeepLink)
                    }
                    // follow works like subscribe above: only a true value needs a numeric id,
                    // because only that path calls toLong.
                    segment.contains("_bk_list_") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.PLAYLIST, R.string.action_open_from_webview)
                        val id = segment.substring(segment.indexOf("_bk_list_") + 9, segment.lastIndexOf("_"))
                        val follow = Uri.parse(originalUrl).getBooleanQueryParameter("follow", false)
                        return if(follow){
                            MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToFollowPlayList(id.toLong(), follow), initAnimation = true)
                        } else playlistIntent(context, id, fromDeepLink)
                    }
                    // The search text is everything before the first underscore, with hyphens
                    // turned into spaces, so rock-hits_sb searches rock hits.
                    segment.contains("_sb") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.SEARCH, R.string.action_open_from_webview)
                        val search = segment.substring(0, segment.indexOf("_"))

                        return searchIntent(context, search.replace("-", " "), fromDeepLink)
                    }
                    // The favourite is the text between _ak_ and the last underscore, with hyphens
                    // made spaces, and it must parse as a Long: x_ak_12_y gives 12. Any hyphen
                    // left in it makes toLong throw, and null is returned.
                    segment.contains("_ak") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.FAVORITES, R.string.action_open_from_webview)
                        val favorite = segment.substring(segment.indexOf("_ak_") + 4, segment.lastIndexOf("_")).replace("-", " ")
                        return try {
                            favouriteIntent(context, favorite.toLong(), fromDeepLink)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    }
                    // welcome returns the plain launch intent rather than the splash form that
                    // most branches use.
                    segment.contains("welcome") -> {
                        return MainActivity.getLaunchIntent(context)
                    }
                    segment.contains("_surpriseme") -> {
                        if (trackAnalytics) AppUtils.trackAnalyticsEvent(context, Analytics.SURPRISEME, R.string.action_open_from_webview)
                        try {
                            return surpriseIntent(context, fromDeepLink)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return null
                        }
                    }

                    // Any segment containing _ho reaches homeIntent here, ahead of every branch
                    // listed below this one.
                    segment.contains("_ho") -> {
                        try {
                            return homeIntent(context, fromDeepLink)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return null
                        }
                    }
                    // The + 4 is the length of _pp_, and the id is passed as text.
                    segment.contains("_pp_") -> {
                        val id = segment.substring(segment.indexOf("_pp_") + 4, segment.lastIndexOf("_"))
                        return commentPodcastIntent(context, id, fromDeepLink)
                    }

                    // _tw_ wins when both markers appear. A non-numeric id is caught as a
                    // NumberFormatException and gives null.
                    segment.contains("_tw_") || segment.contains("_ty_") -> {
                        val id: String?
                        id = if(segment.contains("_tw_")) segment.substring(segment.indexOf("_tw_") + 4, segment.lastIndexOf("_"))
                        else segment.substring(segment.indexOf("_ty_") + 4, segment.lastIndexOf("_"))
                        if (id != null) {
                            return try {
                                radioIntent(context, id.toLong(), fromDeepLink)
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                                null
                            }
                        }
                    }

                    (segment.contains("_u7_premium_promo") || segment.contains("premium_promo") || (segment.contains("_u7_premium") && (originalUrl?.contains("autopromo") == true))) && !userPreferences.hasProContract -> return context.premiumIntent(PremiumPlusStrategy.PremiumHomeAutopromoStrategy(), userPreferences)

                    // The promo condition just above returns the premium intent for users without
                    // a pro contract. Every other segment containing _u7_premium opens the premium
                    // tab here, including promo segments for pro users, with hasProContract passed
                    // along.
                    segment.contains("_u7_premium") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy(), userPreferences.hasProContract), initAnimation = true)

                    segment.contains("purchase-premium-monthly") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.SelectProductFromDeepLinkStrategy(PurchaseTypeEnum.PREMIUM_MONTHLY), userPreferences.hasProContract), initAnimation = true)

                    segment.contains("purchase-premium-annual") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.SelectProductFromDeepLinkStrategy(PurchaseTypeEnum.PREMIUM_ANNUAL), userPreferences.hasProContract), initAnimation = true)

                    segment.contains("audiobooks_carousels") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToAudioBookCarousels(), initAnimation = true)

                    segment.contains("audiobooks_explore_categories") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToAudioBookCategories(), initAnimation = true)

                    segment.contains("_create_smartlist") -> return smartListIntent(context)

                    // The web URL is everything in originalUrl after _webpage/, so a/_webpage/b/c
                    // gives b/c. An empty result, or an exception, leaves the when without a
                    // return, and the method returns null.
                    segment.contains("_webpage") -> {
                        try {
                            val webpageUrl = originalUrl?.substring(originalUrl.indexOf("_webpage/") + 9)


                            if (webpageUrl != null && webpageUrl.isNotEmpty()) {
                                return urlIntent(context, webpageUrl, !GaltetroApplication.isAppInBackground(), false)
                            }
                        } catch (e: Exception) {
                            Logger.error(e,"The url to open in a web view is not valid")
                        }
                    }

                    // These test originalUrl rather than the segment. mi-cuenta_z9 must come
                    // before mi-cuenta, and a null originalUrl skips both.
                    originalUrl?.contains("mi-cuenta_z9") == true -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMySupports(), initAnimation = true)

                    originalUrl?.contains("mi-cuenta") == true -> return settingsIntent(context)

                    segment.contains("plus-explorar-contenido") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToExplorePlusContent(), initAnimation = true)

                    // purchase-plus also contains plus. When this branch is rejected for a pro
                    // user whose hidePlus is false, the next condition opens the plus screen
                    // instead.
                    segment.contains("purchase-plus") && !userPreferences.hidePlus && !userPreferences.hasProContract -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.SelectProductFromDeepLinkStrategy(PurchaseTypeEnum.PLUS), userPreferences.hasProContract), initAnimation = true)

                    segment.contains("plus") && !segment.contains("contratar_plus") && !userPreferences.hidePlus -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPlusActivity(), initAnimation = true)

                    // A missing code query parameter becomes an empty string.
                    segment.contains("canjear-regalo") -> {
                        val code = originalUrl?.getQueryParam("code") ?: ""
                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToGiftRedeem(code), initAnimation = true)
                    }
                    segment.contains("registrate") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToRegister(), initAnimation = true)

                    // Digits that overflow Long, such as a 20-digit number, match the pattern but
                    // fail toLongOrNull, so the detail screen opens with 0.
                    segment.matches("^(0|[1-9][0-9]*)\$".toRegex()) -> {
                        val id = segment.toLongOrNull()

                        return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToAudioDetail(id ?: 0L), initAnimation = true)
                    }

                    segment.contains("mis-audios") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToListenLater(), initAnimation = true)

                    // This longer name must stay above the shorter audios-que-me-gustan_hc test
                    // below, which would also match it.
                    segment.contains("audios-que-me-gustan_hc_recomendados") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToFavourites(), initAnimation = true)

                    segment.contains("top100") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToRanking(), initAnimation = true)

                    // These list screens take the isShowAudios parameter, which defaults to false,
                    // and not the showAudios flag read from the URL.
                    segment.contains("originals") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToGaltetroOriginals(isShowAudios), initAnimation = true)

                    segment.contains("specially-for-you") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToSpeciallyForYou(isShowAudios), initAnimation = true)

                    segment.contains("radios-recommended-for-user") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToRadiosRecommendedForUser(isShowAudios), initAnimation = true)

                    segment.contains("escuchar-radio-online_sr") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToViewMoreRadios(), initAnimation = true)

                    segment.contains("mis-listas") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToMePlaylist(), initAnimation = true)

                    segment.contains("audios-que-me-gustan_hc") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToMyHistory(), initAnimation = true)

                    // This must stay above gestionar-suscripciones, which is a prefix of it.
                    segment.contains("gestionar-suscripciones-nuevos-episodios") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMySubscriptionNewEpisodes(), initAnimation = true)

                    segment.contains("gestionar-suscripciones") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToMySubscriptionPodcast(), initAnimation = true)

                    segment.contains("gestionar-sugerencias") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToMyTopics(), initAnimation = true)

                    segment.contains("hoy-para-ti") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToTodayForYou(), initAnimation = true)

                    // This must stay above mi-galtetro, which is a prefix of it.
                    segment.contains("mi-galtetro-nuevos-episodios") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMyGaltetroNewEpisodes(), initAnimation = true)

                    segment.contains("mi-galtetro") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMyGaltetro(), initAnimation = true)

                    segment.contains("premium-settings") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToPremiumSettings(), initAnimation = true)

                    segment.contains("podcast-radio_") -> {
                        // Only a segment that is exactly podcast-radio_ followed by digits parses.
                        // Anything else gives a null id and ends the when without a result.
                        val id = segment.replace("podcast-radio_", "").toLongOrNull()
                        if (id != null) {
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToPodcastRadio(id), initAnimation = true)

                        }
                    }
                    segment.contains("descargas") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToAllDownloads(), initAnimation = true)

                    segment.contains("destacados-hoy") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMyTodayPromoted(isShowAudios), initAnimation = true)

                    segment.contains("listas-populares") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToPopularPlaylist(isShowAudios), initAnimation = true)

                    segment.contains("sorprendeme") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToSurpriseMe(), initAnimation = true)

                    segment.contains("open_settings") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToMySettings(), initAnimation = true)

                    segment.contains("contratar_premium_mensual") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToBuyProduct(PurchaseTypeEnum.PREMIUM_MONTHLY), initAnimation = true)

                    segment.contains("contratar_premium_anual") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToBuyProduct(PurchaseTypeEnum.PREMIUM_ANNUAL), initAnimation = true)

                    segment.contains("contratar_plus") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToBuyProduct(PurchaseTypeEnum.PLUS), initAnimation = true)

                    segment.contains("magazine") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToMagazine(), initAnimation = true)

                    // Any segment containing promotion opens the general-purpose webview with
                    // PurchaseAccess and the full originalUrl.
                    segment.contains("promotion") -> return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToGeneralPurposeWebView(originalUrl, PurchaseAccess()), initAnimation = true)

                    // Unlike the anonymous router, an unparsable landing id returns null here
                    // instead of moving on. landing/summer-sale-77 gives 77.
                    pathSegments.size > 1 && pathSegments[0].contains("landing") -> {
                        val idParts = pathSegments[1].split("-")
                        val id = idParts[idParts.size - 1].toLongOrNull()
                        if (id != null) {
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToTorlaNor(id), initAnimation = true)
                        }else{
                            return null
                        }
                    }

                    // Applies only to a single-segment URL and uses the same index rules as the
                    // anonymous router: promo_ik_campaignApp_42 gives 42.
                    pathSegments.size == 1 && pathSegments[0].contains("_ik_campaignApp_") -> {
                        val startIdx = pathSegments[0].indexOf("_ik_campaignApp_") + 16
                        var stopIdx = pathSegments[0].lastIndexOf("_")
                        if (stopIdx < startIdx) {
                            stopIdx = pathSegments[0].lastIndexOf(".")
                            if (stopIdx < startIdx) {
                                stopIdx = pathSegments[0].length
                            }
                        }
                        val id = pathSegments[0].substring(startIdx, stopIdx).toLongOrNull()
                        if (id != null) {
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToTorlaNor(id), initAnimation = true)
                        }else{
                            return null
                        }
                    }

                    else -> {
                        // Reached only when no earlier condition matched. upgrade in the segment
                        // opens the annual product selection. Otherwise additionalParams may ask
                        // for a webview fragment, and any non-null originalUrl ends in a custom
                        // Chrome tab.
                        if (segment.contains("upgrade")) {
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorMainActivityGoToPremiumTab(PremiumPlusStrategy.SelectProductFromDeepLinkStrategy(PurchaseTypeEnum.PREMIUM_ANNUAL), userPreferences.hasProContract), initAnimation = true)

                        } else if (additionalParams != null) {
                            if (additionalParams.openWebViewFragmentAsBackup && originalUrl != null) {
                                return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToWebViewFragment(originalUrl, additionalParams.title, additionalParams.noRedirect), initAnimation = true)
                            }
                        }
                        if (originalUrl != null) {
                            return MainActivity.getSplashLaunchIntent(context, true, NavigatorGoToCustomChromeTab(originalUrl), initAnimation = true)
                        }
                    }
                }
            }catch (e: Exception){
                // Any exception inside the when is printed and the method returns null. This
                // includes an index out of range on pathSegments[1] and a substring whose end
                // comes before its start.
                e.printStackTrace()
            }
            return null
        }

        /**
         * Sets four CrashReporter keys and then logs an exception named
         * NullCategoryIdInOpenUrlException. The keys are set first so they are in place when the
         * exception is logged. The class key combines the flag, for example OpenUrlActivity true.
         * Every call in this file passes true, with Anonimous or Not Anonimous as the path.
         */
        fun reportNullCategoryId(segment: String, originalUrl: String, path: String, isFromDeepLink: Boolean) {
            CrashReporter.setCustomKey("class", "OpenUrlActivity $isFromDeepLink")
            CrashReporter.setCustomKey("segment", segment)
            CrashReporter.setCustomKey("originalUrl",originalUrl)
            CrashReporter.setCustomKey("path", path)
            CrashReporter.logException(Exception("NullCategoryIdInOpenUrlException"))
        }
    }
}
