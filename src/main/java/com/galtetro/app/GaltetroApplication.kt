package com.galtetro.app

import android.app.Application
import android.content.Context

/**
 * The application: the app's start. It keeps the one instance that the rest of the code reaches
 * through [getInstance] and [appContext].
 */
class GaltetroApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
    }

    companion object {
        @JvmStatic
        lateinit var instance: GaltetroApplication
            private set

        @JvmStatic
        lateinit var appContext: Context
            private set

        @JvmStatic
        fun getContext(): Context = appContext
    }
}
