package com.galtetro.app

import com.galtetro.app.data.server.api.ServerStatusService
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import androidx.work.Configuration
import alarm.NetworkChangeHandler
import app.di.AppGraph
import app.download3.DownloadCacheManager
import com.liulishuo.filedownloader.FileDownloader
import app.di.GraphComponent
import com.amplitude.api.AmplitudeClient
import com.galtetro.app.model.AppPreferences
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.galtetro.app.model.ServerStatusResponse
import com.galtetro.core.user.UserPreferences
import com.welredor.android.Welredor
import config.RemoteConfigManager
import theme.FeatureRegistry
import java.util.UUID

/**
 * The application: the app's start. It keeps the one instance that the rest of the code reaches
 * through [getInstance] and [appContext], the state the screens share (whether the app is open or
 * in the background, the player panel, the last server status) and the flags the old screens keep
 * themselves (sAppFromBackground, sNumberActivities, sFirstExecution).
 */
open class GaltetroApplication : Application(), Configuration.Provider {

    /** The app's object graph, built at the start. */
    lateinit var appGraph: AppGraph
        private set

    /**
     * The app-wide component of the graph: it fills the @Inject fields of what it is handed
     * (inject) and builds ViewModels. Reached by several names.
     */
    @get:JvmName("appComponentValue")
    lateinit var appComponent: GraphComponent
        internal set

    fun appComponent(): GraphComponent = appGraph.appComponent

    fun getAppComponent(): GraphComponent = appGraph.appComponent

    /** The component bound to [context] (a screen, or a row's screen). */
    fun getAppComponent(context: Context?): GraphComponent = appGraph.component(context)

    fun getComponent(): GraphComponent = appGraph.appComponent

    fun getComponent(context: Context?): GraphComponent = appGraph.component(context)

    /** The component of a screen. */
    fun activityComponent(activity: Activity?): GraphComponent = appGraph.component(activity)

    /** The component that also hands out [playlist] (the rows of a playlist's list). */
    fun getPlaylistComponent(playlist: com.galtetro.app.model.AudioPlaylist): GraphComponent = appGraph.component(this, playlist)

    val activityComponent: GraphComponent
        get() = appGraph.appComponent

    /** The app-wide component, as the screens that reach it through the application name it. */
    @get:JvmName("componentValue")
    val component: GraphComponent
        get() = appGraph.appComponent

    fun component(): GraphComponent = appGraph.appComponent

    /** The component bound to [context], for the rows that inject themselves. */
    fun context(context: Context?): GraphComponent = appGraph.component(context)

    /** The app-wide component; null before the graph is built. */
    fun getAppInjector(): GraphComponent? = if (::appGraph.isInitialized) appGraph.appComponent else null

    /** The component of the audio info screen, which also hands out the audio it shows. */
    fun audioInfoActivityComponent(activity: Activity, audio: Any): GraphComponent = appGraph.component(activity, audio)

    /** The Welredor analytics client, made once. */
    private val welredor by lazy { Welredor(this) }

    fun provideWelredor(): Welredor = welredor

    private val analyticsTracker by lazy { GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)) }

    /** The one analytics tracker of the app, made on first use. */
    fun getTracker(): Tracker = analyticsTracker

    /** Package name of the store that installed the app; null when installed another way. */
    @Suppress("DEPRECATION")
    fun getInstallAppName(): String? = packageManager.getInstallerPackageName(packageName)

    /**
     * Whether the player's controls may show over other apps; the player controls switch it off
     * while no screen of the app shows them.
     */
    private var overlayEnabled = false

    fun isOverlayEnabled(): Boolean = overlayEnabled

    fun setOverlayEnabled(enabled: Boolean) {
        overlayEnabled = enabled
    }

    /** The install's client id sent with the consent and the start data: made once and kept. */
    fun getGcid(): String {
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        return prefs.getString(KEY_GCID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_GCID, it).apply() }
    }

    // What a link opened before the login asks for; the main screen opens it after the login.
    private var pendingAudioId: String? = null
    private var pendingPodcastId: String? = null
    private var pendingPlaylistId: String? = null
    private var pendingSearch: String? = null

    /** An app.di3.PremiumCardHandler (typed loosely while app.di3 is out of the build). */
    private var premiumCardHandler: Any? = null

    fun saveAudioId(audioId: String?) {
        pendingAudioId = audioId
    }

    fun getPendingAudioId(): String? = pendingAudioId

    fun saveSubscribePodcastId(podcastId: String?) {
        pendingPodcastId = podcastId
    }

    fun getPendingPodcastId(): String? = pendingPodcastId

    fun saveFollowPlaylistId(playlistId: String?) {
        pendingPlaylistId = playlistId
    }

    fun getPendingPlaylistId(): String? = pendingPlaylistId

    fun saveSearchQuery(query: String?) {
        pendingSearch = query
    }

    fun getPendingSearch(): String? = pendingSearch

    fun setPremiumCardHandler(handler: Any?) {
        premiumCardHandler = handler
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getPremiumCardHandler(): T? = premiumCardHandler as T?

    // Injected (GaltetroApplicationMembersInjector).
    @JvmField var userPreferences: UserPreferences? = null
    @JvmField var appPreferences: AppPreferences? = null

    /**
     * The session could not be created (the login screen's retry): the half-made session is
     * dropped, so the login that follows starts a new one from scratch.
     */
    fun restartSession() {
        userPreferences?.session = 0L
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        appGraph = AppGraph(this)
        appComponent = appGraph.appComponent
        appGraph.inject(this)
        // The features the screens ask for (dark mode and the status bar, IMA ads, search): the
        // stored theme and flags decide them, not each feature's default.
        FeatureRegistry.initialize(
            this,
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0,
            appComponent.get(RemoteConfigManager::class.java)
        )
        // The Amplitude client that the graph hands out is ready before the first event.
        appComponent.get(AmplitudeClient::class.java).initialize(this, getString(R.string.amplitude_api_key))
        serverStatusService = ServerStatusService(appGraph.userPreferences)
        registerActivityLifecycleCallbacks(activityCounter)
        // The download engine the alternative download service starts its downloads on, and the
        // listeners it hands them to.
        FileDownloader.setup(this)
        DownloadCacheManager.initInstances(this)
        // The device's network changes reach the handler that the graph builds.
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = networkChangeHandler.onChanged()
                override fun onLost(network: Network) = networkChangeHandler.onChanged()
            })
    }

    private val networkChangeHandler by lazy { appComponent.get(NetworkChangeHandler::class.java) }

    private val activityCounter = ActivityCounter()

    /**
     * WorkManager starts on demand with this configuration (the start enqueues its periodic jobs
     * through WorkManager.getInstance).
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /** Counts the screens that exist and those that are started. */
    private class ActivityCounter : ActivityLifecycleCallbacks {
        var created = 0
        var started = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            created++
        }

        override fun onActivityStarted(activity: Activity) {
            started++
        }

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) {
            if (started > 0) started--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            if (created > 0) created--
        }
    }

    companion object {
        @get:JvmName("instanceField")
        @JvmStatic
        lateinit var instance: GaltetroApplication
            internal set

        @get:JvmName("appContextValue")
        lateinit var appContext: Context
            internal set

        @JvmStatic
        fun getInstance(): GaltetroApplication = instance

        /** The server status that the API jobs check before they run. */
        lateinit var serverStatusService: ServerStatusService

        @JvmStatic
        fun instance(): GaltetroApplication = instance

        @JvmStatic
        fun get(): GaltetroApplication = instance

        @JvmStatic
        fun getContext(): Context = appContext

        @JvmStatic
        fun getAppContext(): Context = appContext

        /** The app-wide component, for the rows that bind it to their context (component(context)). */
        fun inject(): GraphComponent = instance.appGraph.appComponent

        private const val PREFS_NAME = "galtetro_application"
        private const val KEY_GCID = "gcid"

        /** The app-wide component of the graph (see the instance's appComponent). */
        @get:JvmName("appComponentProperty")
        val appComponent: GraphComponent
            get() = instance.appGraph.appComponent

        fun appComponent(): GraphComponent = instance.appGraph.appComponent

        fun getAppComponent(): GraphComponent = instance.appGraph.appComponent

        fun getComponent(): GraphComponent = instance.appGraph.appComponent

        /** The application, whose appComponent() is the graph's. */
        @get:JvmName("componentProperty")
        val component: GaltetroApplication
            get() = instance

        // Kept by the old screens (GaltetroActivity) as they start and stop.
        @JvmField
        var sAppFromBackground = false

        @JvmField
        var sNumberActivities = 0

        @JvmField
        var sFirstExecution = true

        /** True while a screen of the app exists. */
        @JvmStatic
        val isAppOpened: Boolean
            get() = instance.activityCounter.created > 0

        /** True when no screen of the app is started. */
        @JvmStatic
        fun isAppInBackground(): Boolean = instance.activityCounter.started == 0

        /** The player panel of the main screen, which MainActivity keeps up to date. */
        @JvmField
        val playerUiState = PlayerUiState()

        private var serverStatus: ServerStatusResponse? = null

        /** The last server status the status poll stored, or null before the first. */
        @JvmStatic
        fun getServerStatusResponse(): ServerStatusResponse? = serverStatus

        @JvmStatic
        fun setServerStatus(status: ServerStatusResponse?) {
            serverStatus = status
        }

        private val castManager by lazy { cast.CastManager() }

        private val castComponent by lazy { cast.CastComponent() }

        /** The cast component the screens set their cast button up with. */
        @JvmStatic
        fun castComponent(context: Context): cast.CastComponent = castComponent

        /** The cast manager the players ask about remote playback; the context is not needed. */
        @JvmStatic
        fun getCastManager(context: Context): cast.CastManager = castManager
    }
}
