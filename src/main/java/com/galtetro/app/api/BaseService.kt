/*
 * Hands out Retrofit instances by delegating every call to a factory from
 * RetrofitFactory.getInstance(null). Overloads without a URL use ApiEndpoints.END_POINT, and
 * overloads without a timeout use AppConstants.MAX_THREADS. The Context arguments are accepted but
 * never forwarded.
 */
package com.galtetro.app.api

import android.content.Context
import config.ApiEndpoints
import app.di3.AppConstants
import retrofit2.Converter
import retrofit2.Retrofit

open class BaseService {

    // No backing field: every access returns a new factory instance.
    private var retrofitFactory: RetrofitFactory
        get() = RetrofitFactory.getInstance(null)
        set(value) {}

    fun getAdapter(context: Context?): Retrofit =
        getAdapter(context, ApiEndpoints.END_POINT, AppConstants.MAX_THREADS.toLong())

    fun getAdapter(context: Context?, url: String): Retrofit =
        getAdapter(context, url, AppConstants.MAX_THREADS.toLong())

    /**
     * No converter is passed, so the factory's default applies: a GsonConverterFactory built from
     * its customized gson.
     */
    fun getAdapter(context: Context?, url: String, timeout: Long): Retrofit =
        retrofitFactory.getAdapter(url, timeout = timeout)

    fun getAdapterV2(timeout: Int): Retrofit =
        retrofitFactory.createRetrofitInstance(RetrofitFactory.ServicesVersion.V2, timeout.toLong())

    fun getAdapter(context: Context?, factory: Converter.Factory): Retrofit =
        getAdapter(context, factory, AppConstants.MAX_THREADS.toLong())

    fun getAdapter(context: Context?, factory: Converter.Factory, timeout: Long): Retrofit =
        retrofitFactory.getAdapter(ApiEndpoints.END_POINT, factory, timeout)

    /**
     * Each read makes a new factory, so its lazy adapter is built again on every access rather
     * than reused.
     */
    val adapter: Retrofit
        get() = retrofitFactory.adapter

    val adapterV2: Retrofit
        get() = retrofitFactory.adapterV2

    val adapterV3: Retrofit
        get() = retrofitFactory.adapterV3

    val adapterV4: Retrofit
        get() = retrofitFactory.adapterV4

    val adapterVCore: Retrofit
        get() = retrofitFactory.adapterVCore

    val adapterEvents: Retrofit
        get() = retrofitFactory.adapterEvents

}
