/*
 * Defines how Retrofit clients are produced for each service version; getInstance returns a new
 * ProductionRetrofitFactory on every call. Implementations supply the base paths, adapters and
 * Gson, and getBasepath ties a version to its path. The default arguments take
 * AppConstants.MAX_THREADS as the timeout and the implementation's gson for conversion.
 */
package com.galtetro.app.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.di3.AppConstants
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

interface RetrofitFactory {
    companion object {
        fun getInstance(context: Context?): RetrofitFactory {
            return ProductionRetrofitFactory(context)
        }
    }
    enum class ServicesVersion(){
        V1, V2, V3, V4, VCore, Events, Welredor
    }

    val basepathV1: String
    val basepathV2: String
    val basepathV3: String
    val basepathV4: String
    val basepathVCore: String
    val basepathEvents: String
    val basepathWelredor: String
    /**
     * The when has no else branch, so a new ServicesVersion constant fails to compile until it is
     * mapped here.
     */
    fun getBasepath(version: ServicesVersion): String =
        when (version) {
            ServicesVersion.V1 -> basepathV1
            ServicesVersion.V2 -> basepathV2
            ServicesVersion.V3 -> basepathV3
            ServicesVersion.V4 -> basepathV4
            ServicesVersion.VCore -> basepathVCore
            ServicesVersion.Events -> basepathEvents
            ServicesVersion.Welredor -> basepathWelredor
        }

    fun createRetrofitInstance(retrofitVersion: ServicesVersion, timeout: Long = AppConstants.MAX_THREADS.toLong()): Retrofit
    fun createRetrofitInstanceWithRawGson(retrofitVersion: ServicesVersion, timeout: Long = AppConstants.MAX_THREADS.toLong()): Retrofit

    /**
     * The default converter is built per call from this instance's gson, so leaving it out gives
     * the customized converter, not plain Gson.
     */
    fun getAdapter(url: String, factory: Converter.Factory = GsonConverterFactory.create(gson), timeout: Long = AppConstants.MAX_THREADS.toLong()): Retrofit


    val adapter: Retrofit
    val adapterV2: Retrofit
    val adapterV3: Retrofit
    val adapterV4: Retrofit
    val adapterVCore: Retrofit
    val adapterEvents: Retrofit

    val adapterWelredor: Retrofit

    fun getGsonBuilderBasic(): GsonBuilder
    val gson: Gson
}
