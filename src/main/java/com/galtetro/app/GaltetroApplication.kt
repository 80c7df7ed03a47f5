package com.galtetro.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.work.Configuration
import app.di.AppGraph
import app.di.GraphComponent
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.ServerStatusResponse
import com.galtetro.core.user.UserPreferences

/**
 * The application: the app's start. It keeps the one instance that the rest of the code reaches
 * through [getInstance] and [appContext], the state the screens share (whether the app is open or
 * in the background, the player panel, the last server status) and the flags the old screens keep
 * themselves (sAppFromBackground, sNumberActivities, sFirstExecution).
 */
class GaltetroApplication : Application(), Configuration.Provider {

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

    val activityComponent: GraphComponent
        get() = appGraph.appComponent

    /** The component of the audio info screen, which also hands out the audio it shows. */
    fun audioInfoActivityComponent(activity: Activity, audio: Any): GraphComponent = appGraph.component(activity, audio)

    // Injected (GaltetroApplicationMembersInjector).
    @JvmField var userPreferences: UserPreferences? = null
    @JvmField var appPreferences: AppPreferences? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        appGraph = AppGraph(this)
        appComponent = appGraph.appComponent
        appGraph.inject(this)
        registerActivityLifecycleCallbacks(activityCounter)
    }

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

        @JvmStatic
        lateinit var appContext: Context
            private set

        @JvmStatic
        fun getInstance(): GaltetroApplication = instance

        @JvmStatic
        fun instance(): GaltetroApplication = instance

        @JvmStatic
        fun get(): GaltetroApplication = instance

        @JvmStatic
        fun getContext(): Context = appContext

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

        /** The cast manager the players ask about remote playback; the context is not needed. */
        @JvmStatic
        fun getCastManager(context: Context): cast.CastManager = castManager
    }
}
