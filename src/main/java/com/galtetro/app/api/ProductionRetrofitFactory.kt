/*
 * Builds Retrofit clients for each service base path from ApiEndpoints. getBasepath maps a
 * ServicesVersion to its URL, the URL is paired with a Gson converter, and getAdapter builds a new
 * OkHttpClient and Retrofit for that call. The versioned adapters are built once per factory
 * instance, on first read. adapterWelredor is rebuilt on every read and uses plain Gson instead of
 * the customized gson.
 */
package com.galtetro.app.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.IntegerTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.data.home.model.HomeCarouselItemResponse
import com.galtetro.app.data.home.model.HomeCarouselMapper
import com.galtetro.app.data.mapper.FeatureRecommendMapper
import com.galtetro.app.data.mapper.FeaturedGalleryMapper
import com.galtetro.app.data.mapper.PodcastRankingMapper
import com.galtetro.app.data.mapper.TrackingEventMapper
import com.galtetro.app.data.playlist.model.AddAudiosToPlaylistResponse
import com.galtetro.app.dynamiccontent.data.mapper.DynamicItemMapper
import com.galtetro.app.dynamiccontent.data.model.DynamicItemResponse
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.related.data.model.RelatedContentDeserializer
import config.ApiEndpoints
import logging.Logger
import app.related.RelatedContentSectionsResponse
import java.lang.reflect.Modifier
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.TimeUnit
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class ProductionRetrofitFactory(val context: Context? = null) : RetrofitFactory {

    override val basepathV1: String = ApiEndpoints.END_POINT

    override val basepathV2: String = ApiEndpoints.END_POINT_V2

    override val basepathV3: String = ApiEndpoints.END_POINT_V3

    override val basepathV4: String = ApiEndpoints.END_POINT_V4

    override val basepathVCore: String = ApiEndpoints.END_POINT_V_CORE

    override val basepathEvents: String = ApiEndpoints.END_POINT_EVENTS

    override val basepathWelredor: String = ApiEndpoints.END_POINT_WELREDOR

    /**
     * Lazy caching holds only within this instance, and a new factory builds its own adapter.
     */
    override val adapter: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.V1) }

    override val adapterV2: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.V2) }

    override val adapterV3: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.V3) }

    override val adapterV4: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.V4) }

    override val adapterVCore: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.VCore) }

    override val adapterEvents: Retrofit by lazy { createRetrofitInstance(RetrofitFactory.ServicesVersion.Events) }

    /**
     * This is a getter, not lazy, so every read creates a new client and Retrofit with default
     * Gson and none of the custom adapters.
     */
    override val adapterWelredor: Retrofit
        get() = createRetrofitInstanceWithRawGson(RetrofitFactory.ServicesVersion.Welredor)

    override fun createRetrofitInstance(
        retrofitVersion: RetrofitFactory.ServicesVersion,
        timeout: Long
    ): Retrofit {
        return getAdapter(
            url = getBasepath(retrofitVersion),
            factory = GsonConverterFactory.create(gson),
            timeout = timeout
        )
    }

    /**
     * Plain Gson() keeps Gson's default field exclusions, unlike gson, which skips final fields
     * and applies the custom Long, Int and Boolean adapters.
     */
    override fun createRetrofitInstanceWithRawGson(
        retrofitVersion: RetrofitFactory.ServicesVersion,
        timeout: Long
    ): Retrofit {
        return getAdapter(
            url = getBasepath(retrofitVersion),
            factory = GsonConverterFactory.create(Gson()),
            timeout = timeout
        )
    }

    override fun getAdapter(url: String, factory: Converter.Factory, timeout: Long): Retrofit {
        val client = OkHttpClient.Builder().apply {
            // The timeout is read as seconds for all three limits; for example, a timeout of 30
            // gives 30 s to read, connect and write.
            readTimeout(timeout, TimeUnit.SECONDS)
            connectTimeout(timeout, TimeUnit.SECONDS)
            writeTimeout(timeout, TimeUnit.SECONDS)
            // Each client gets a new CookieManager, so cookies stay within this Retrofit instance
            // and are not shared with other adapters.
            val cookieManager = CookieManager()
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)
            cookieJar(JavaNetCookieJar(cookieManager))
            val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
                message -> Logger.forTag("OkHttp").log(message)
            })
            // At level NONE the interceptor passes requests through without writing anything to
            // Logger.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            addInterceptor(loggingInterceptor)
            // Interceptors run in the order they are added, so logging sees each request before
            // PetitionInterceptor handles it.
            addInterceptor(PetitionInterceptor())
        }.build()

        // If the URL's path does not end in a slash, baseUrl throws IllegalArgumentException.
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(factory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(client)
            .build()
    }

    /**
     * Gson matches these adapters by exact type, so each is registered for both primitive and
     * boxed classes: Kotlin non-null fields map to primitives and nullable ones to boxed types.
     */
    override fun getGsonBuilderBasic(): GsonBuilder =
        GsonBuilder()
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
            .registerTypeAdapter(Int::class.javaObjectType, IntegerTypeAdapter())
            .registerTypeAdapter(Int::class.java, IntegerTypeAdapter())
            .registerTypeAdapter(java.lang.Integer::class.java, IntegerTypeAdapter())
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .serializeNulls()

    /**
     * Built once per factory instance, on first access; the mappers below take over conversion for
     * their listed model types.
     */
    override val gson: Gson by lazy {
        getGsonBuilderBasic()
            //Custom mapping
            .registerTypeAdapter(FeaturedRecommend::class.java, FeatureRecommendMapper())
            .registerTypeAdapter(SuggestionItem::class.java, SuggestionItem())
            .registerTypeAdapter(FeaturedGallery::class.java, FeaturedGalleryMapper())
            .registerTypeAdapter(HomeCarouselItemResponse::class.java, HomeCarouselMapper())
            .registerTypeAdapter(RelatedContentSectionsResponse::class.java, RelatedContentDeserializer())
            .registerTypeAdapter(AddAudiosToPlaylistResponse::class.java, AddAudiosToPlaylistResponse())
            .registerTypeAdapter(DynamicItemResponse::class.java, DynamicItemMapper())
            .registerTypeAdapter(PodcastRanking::class.java, PodcastRankingMapper())
            .registerTypeAdapter(TrackingEvent::class.java, TrackingEventMapper())
            //End Custom mapping
            .create()
    }
}
