/*
 * Provides a base for screens that ties a subclass-supplied Player helper to the activity
 * lifecycle and turns EventBus error and rating events into dialogs. The helper gets load in
 * onCreate, then start, resume and pause as the screen moves, and release in onDestroy. EventBus
 * delivery runs only between onStart and onStop. A back stack listener takes audio fragments out
 * of selection mode, and updateStatusBar shows or hides a spacer view standing in for the system
 * status bar. The companion lastActivityName is written on every resume of any subclass, so each
 * resume can tell which activity class resumed before it.
 */
package com.galtetro.app.ui.activity

import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import android.animation.LayoutTransition
import android.app.ActivityManager
import android.content.Context
import android.os.BaseBundle
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.audio.BaseAudioFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.ErrorEvent
import com.galtetro.app.model.NoConnectionGeneric
import com.galtetro.app.model.PlaylistFollowError
import com.galtetro.app.model.PlaylistUnfollowError
import com.galtetro.app.model.PodcastSubscribeError
import com.galtetro.app.model.PodcastUnsubscribeError
import com.galtetro.app.model.RadioLikeError
import com.galtetro.app.model.RadioUnlikeError
import com.galtetro.app.model.RateAudioEvent
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.customviews.RelativeLayoutApplyInsets
import com.galtetro.app.util.showDialog
import com.galtetro.app.util.showErrorDialog
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import dialog.DialogBuilder
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.getVisible
import extensions.applyNightMode
import playback.Player
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.listing.RefreshListener
import de.greenrobot.event.EventBus
import app.dialogs.RateAudioDialog
import theme.FeatureRegistry

abstract class ParentActivity : BatchParentActivity() {

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var facebookEvents: FacebookAnalytics

    abstract fun injectDependencies()
    /**
     * Read again on every lifecycle call rather than cached; returning null skips every helper
     * step.
     */
    abstract fun getLifecycleHelper(): Player<Any>?
    // The framework's ContextThemeWrapper has a hidden getThemeResId(): int of its own, which the
    // SDK the app is built for does not show; this one is the screen's theme (null: the default).
    // Open with the default theme, as a Java screen cannot declare it beside the framework's int one.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    open fun getThemeResId(): Int? = null
    /**
     * Passed to the helper's setFlags on each resume after the first.
     */
    abstract fun hasDarkTheme(): Boolean

    /**
     * Built when the activity object is constructed, with this activity as its context.
     */
    private val appPreferences = AppPreferences(this)

    @JvmName("parentAppPreferences")
    protected fun getAppPreferences(): AppPreferences = appPreferences

    private var firstStart = true

    /**
     * Looked up on each access and typed non-null, so a layout that hides the status bar on API
     * 23+ must contain R.id.actionModeToolbar.
     */
    open val actionModeToolbar: Toolbar
        get() = findViewById(R.id.actionModeToolbar)

    /**
     * Null when the layout has no R.id.statusBar; updateStatusBar then returns before touching any
     * view.
     */
    val statusBarView: View?
        get() = findViewById(R.id.statusBar)

    val statusBarHeight: Int
        get() = getStatusBarHeight()

    /**
     * Set true at the end of onResume and false right after super.onPause, so it still reads false
     * while super.onResume runs.
     */
    @get:JvmName("isResumedState")
    var isResumed: Boolean = false
        private set

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * Stays false until the first onResume finishes, so setFlags is skipped on the first resume
     * and sent on every later one.
     */
    private var resumedOnce = false

    private fun attachLifecycleHelper() {
        getLifecycleHelper()?.load(this)
    }

    private fun registerBackStackListener() {
        // Registered once per onCreate; fires after every back stack change, including pops.
        supportFragmentManager.addOnBackStackChangedListener { updateFragmentStates() }
    }

    private fun updateFragmentStates() {
        // Only fragments that are both RefreshListener and BaseAudioFragment and are in selection
        // mode are touched; onRefresh runs before setSelectionMode(false).
        val currentFragment = currentFragment
        if (currentFragment is RefreshListener) {
            if (currentFragment is BaseAudioFragment && currentFragment.isSelectionMode()) {
                (currentFragment as RefreshListener).onRefresh()
                (currentFragment as BaseAudioFragment).setSelectionMode(false)
            }
        }

        // Only direct children of the top fragment are checked, not deeper levels; with no
        // fragment in content_frame nothing runs.
        currentFragment?.childFragmentManager?.fragments?.forEach { s ->
            if (s is RefreshListener) {
                if (s is BaseAudioFragment && s.isSelectionMode()) {
                    s.onRefresh()
                    s.setSelectionMode(false)
                }
            }
        }
    }

    /**
     * Records intent extras, thread and task details as crash keys, then logs a new exception
     * that wraps e, so e's stack trace is kept.
     */
    fun logReturnFromBackgroundException(e: Exception) {
        val extras: BaseBundle? = intent.extras
        if (extras != null) {
            for (key in extras.keySet()) {
                // Each extra gets its own key; a null value is recorded as the text "null".
                CrashReporter.setCustomKey("Intent Extra: $key", extras.get(key).toString())
            }
        }
        CrashReporter.setCustomKey("Thread", "Name: " + Thread.currentThread().name + " id: " + Thread.currentThread().id)
        CrashReporter.setCustomKey("Exception", e.message ?: "no data")
        CrashReporter.setCustomKey("Intent component", intent.component?.toShortString() ?: "no data")
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks
        if (appTasks.isNotEmpty()) {
            // The task key includes the task id, so each task gets its own entry, but origActivity
            // and taskDescription reuse one key and keep only the last task's values.
            for (task in appTasks) {
                val taskInfo = task.taskInfo
                // Base activity, top activity and activity count are read only on API 23+; older
                // devices record an empty detail string.
                val moreInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    "Base activity " + taskInfo.baseActivity + " TopActivity: " + taskInfo.topActivity +
                            " NumActivities: " + taskInfo.numActivities
                } else {
                    ""
                }
                CrashReporter.setCustomKey("Top Task ID:  " + taskInfo.id + " ", "More info: $moreInfo")
                CrashReporter.setCustomKey("origActivity", taskInfo.origActivity?.className ?: "")
                CrashReporter.setCustomKey("taskDescription", taskInfo.taskDescription.toString())
            }
        }
        // The fixed message groups every report under one name, while the cause keeps e.
        CrashReporter.logException(Exception("ReturnFromBackgroundException", e))
    }

    /**
     * Same as updateStatusBar(visible) with animation on and no forcing; the two overloads give
     * Java callers the default arguments.
     */
    fun statusBarVisible(visible: Boolean) {
        updateStatusBar(visible)
    }

    fun statusBarVisible(visible: Boolean, animate: Boolean) {
        updateStatusBar(visible, animate)
    }

    /**
     * Showing sizes the spacer to the system status bar height; hiding sets it to GONE so it takes
     * no space.
     */
    fun updateStatusBar(visible: Boolean, animate: Boolean = true, force: Boolean = false) {
        // Keep the status bar as it is while the bottom sheet is expanded, unless forced
        if (findViewById<View>(R.id.bottomSheet) != null && !force &&
                BottomSheetBehavior.from(findViewById<View>(R.id.bottomSheet)).state == BottomSheetBehavior.STATE_EXPANDED) {
            return
        }
        if (statusBarView == null) return
        // Hiding without animation turns off the DISAPPEARING transition on mainParent; animated calls turn it back on.
        val mainTransition = findViewById<RelativeLayoutApplyInsets>(R.id.mainParent)?.layoutTransition
        if (!animate) mainTransition?.disableTransitionType(LayoutTransition.DISAPPEARING) else mainTransition?.enableTransitionType(LayoutTransition.DISAPPEARING)
        // On API 23+ assigning systemUiVisibility replaces every flag, so showing sets only the
        // light flag (or none) and hiding clears all flags unless the action mode toolbar is
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            if (visible) {
                statusBarView?.visibility = View.VISIBLE
                statusBarView?.layoutParams?.height = statusBarHeight
                decorView.systemUiVisibility = if (FeatureRegistry.isEnabled(FeatureFlag.LIGHT_STATUS_BAR)) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
            } else {
                statusBarView?.visibility = View.GONE
                if (!actionModeToolbar.getVisible()) {
                    decorView.systemUiVisibility = 0
                }
            }
        } else {
            // Below API 23 the light status bar flag is not used, so the spacer gets a translucent
            // grey background instead.
            if (visible) {
                statusBarView?.visibility = View.VISIBLE
                statusBarView?.layoutParams?.height = statusBarHeight
                statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_transparent))
            } else {
                statusBarView?.visibility = View.GONE
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so whatever mode it sets is in place before the base class
        // builds the screen.
        applyNightMode()
        super.onCreate(savedInstanceState)
        injectDependencies()

        // Applied before subclasses inflate their layout (ToolbarActivity calls setContentView
        // after super.onCreate), so views pick up this theme.
        getThemeResId()?.let {
            setTheme(it) 
        }

        registerBackStackListener()

        attachLifecycleHelper()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The helper is released after the framework's own teardown.
        getLifecycleHelper()?.release()
    }

    @Suppress("unused")
    fun onEventMainThread(event: ErrorEvent) {
        if (event is PodcastSubscribeError) {
            val podcastName = event.podcastName
            showDialog(
                R.string.error_dialog_title, getString(R.string.error_subscribe_podcast, podcastName),
                positive = R.string.ok_button, negative = 0)
        } else if (event is PodcastUnsubscribeError) {
            val podcastName = event.podcastName
            showDialog(
                R.string.error_dialog_title, getString(R.string.error_unsubscribe_podcast, podcastName),
                positive = R.string.ok_button, negative = 0)
        } else if (event is NoConnectionGeneric) {
            // Shows a fixed message with no item name, through the error dialog helper.
            showErrorDialog(R.string.error_dialog_title, R.string.error_action_generic,
                positive = R.string.ok_button, negative = 0)
        } else if (event is RadioLikeError) {
            val radioName = event.radioName
            showDialog(
                com.galtetro.app.R.string.error_like_radio_title, getString(R.string.error_like_radio_body, radioName),
                positive = R.string.ok_button, negative = 0)
        } else if (event is RadioUnlikeError) {
            val radioName = event.radioName
            showDialog(
                R.string.error_dialog_title, getString(R.string.error_unlike_radio_body, radioName),
                positive = R.string.ok_button, negative = 0)
        } else if (event is PlaylistFollowError) {
            val playlistName = event.playlistName
            showDialog(
                com.galtetro.app.R.string.error_add_playlist_title, getString(R.string.error_add_playlist_body, playlistName),
                positive = R.string.ok_button, negative = 0)
        } else if (event is PlaylistUnfollowError) {
            val playlistName = event.playlistName
            showDialog(
                R.string.error_dialog_title, getString(R.string.error_delete_playlist_body, playlistName),
                positive = R.string.ok_button, negative = 0)
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        getLifecycleHelper()?.pause()
    }

    override fun onResume() {
        super.onResume()
        getLifecycleHelper()?.let { helper ->
            if (resumedOnce) {
                // True only when the previous resume of any ParentActivity was the same class:
                // resuming screen X, then Y, then X again gives false, while X resuming twice with
                // nothing else between gives true.
                val reloadAds = TextUtils.equals(javaClass.name, lastActivityName)
                helper.setFlags(hasDarkTheme(), reloadAds)
            }
            helper.resume()
        }
        resumedOnce = true
        isResumed = true
        // Written after the comparison so the next resume sees this class as the previous one.
        lastActivityName = javaClass.name
    }

    override fun onStart() {
        super.onStart()
        getLifecycleHelper()?.start()
        try {
            // EventBus throws if this subscriber is already registered; the error is printed and
            // the call carries on.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Unregistering mirrors onStart, so events stop arriving once the screen is no longer
            // visible.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: RateAudioEvent) {
        // Builds fresh preference objects here instead of using the injected userPreferences or
        // the appPreferences field.
        val userPreferences = UserPreferences(this, Gson())
        val appPreferences = AppPreferences(this)
        val listenedAudios = userPreferences.numAudiosListened
        val eventOk: Boolean = when (event.rateKind) {
            // Only positive multiples of five count: 5 and 10 qualify, while 0 and 7 do not.
            RateAudioEvent.RateKind.AUDIO_LISTEN -> listenedAudios > 0 && listenedAudios % 5 == 0
            RateAudioEvent.RateKind.SHARE,
            RateAudioEvent.RateKind.LIKE,
            RateAudioEvent.RateKind.COMMENT -> true
        }
        // True when the last rate dialog was shown under 24 hours ago; for example, one shown 23
        // hours ago suppresses this one.
        val otherRateShown = System.currentTimeMillis() - appPreferences.rateDialogTimestamp < TimeUnit.DAYS.toMillis(1)

        if (appPreferences.prefShowRateDialog && eventOk && !otherRateShown) {
            // The timestamp is saved before showing, so any event in the next day is blocked by
            // the check above.
            appPreferences.setRateDialogTimestamp(System.currentTimeMillis())
            RateAudioDialog.newInstance(event.rateKind).show(supportFragmentManager, "")
        } else if (event.rateKind == RateAudioEvent.RateKind.LIKE) {
            DialogBuilder(this)
                .setTitle(getString(R.string.share_audio))
                .setMessage(getString(R.string.share_with_you_think_might_be_interested))
                .setOkButtonText(getString(R.string.not_now))
                .setCancelButtonText(R.string.podcast_share)
                .setCancelButtonCallback {
                    // The sharing work sits in the cancel button's callback; with a null audio
                    // that button does nothing.
                    event.audio?.let { audio ->
                        AppUtils.trackAnalyticsEvent(
                            this,
                            Analytics.AUDIO,
                            R.string.share_popup
                        )
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.share())
                        appAnalytics.trackEvent(PredefinedEventFactory.Share.audioShare(audio))
                        // The audio id is converted to Long for the Facebook call.
                        facebookEvents.logSharedAudio(audio.id.toLong())
                        AppUtils.shareTextAndRate(
                            this,
                            getString(R.string.share_text, audio.title) + " " + audio.shareurl
                        )
                    }
                }.create().show()
        }
    }

    companion object {

        /**
         * Shared by every ParentActivity subclass in the process; it stays empty until the first
         * resume.
         */
        private var lastActivityName = ""
    }
}
