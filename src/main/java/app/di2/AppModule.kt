/*
 * Supplies the application's shared objects for dependency injection: the Application given to the
 * constructor, platform handles taken from it, instances fetched through library or class
 * getInstance calls, and bind methods that return a concrete implementation typed as its
 * interface. Several interfaces, such as AudioLocalSource, SubscriptionRepository,
 * ProductRepository and AnalyticsTracker, have two bind methods, each returning a different
 * concrete source under the same type. Remote config is set up here with defaults merged from four
 * XML files. Open methods let a subclass replace preferences, Facebook handling and network-change
 * handling.
 */
package app.di2

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import app.analytics3.AnalyticsTracker
import app.analytics3.FirebaseAnalyticsTracker
import app.analytics3.ServerAnalyticsTracker
import app.audio.repository2.AudioLocalSource
import app.audio.repository2.AudioRepository
import app.book.BookBisacRepository
import app.context.inject.SubscriptionRepository
import app.belranex.IxriDorCloudDataSource
import app.download.di.NetworkStatus
import app.history.di.CacheRepositoryImpl
import app.inject.session.LoginCloudDataSource
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.zenbevik.datasource.ZenbevikCloudDataSource
import app.zenbevik.repository.ZenbevikRepository
import app.premium.InMemoryProductDataSource
import app.premium.ProductCloudDataSource
import app.provider.AudiobookCacheRepository
import app.provider.BookBisacCloudDataSource
import app.push.token.PushTokenRepository
import app.repository.ProductRepository
import analytics4.AnalyticsRepository
import app.analytics4.ScreenCache
import alarm.NetworkChangeHandler
import app.cache.CacheRepository
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.galtetro.app.R
import com.galtetro.app.api.ProductionRetrofitFactory
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.core.user.UserPreferences
import app.ixridor.domain.IxriDorRepository
import app.subscription.repository.EvteToRepository
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import io.didomi.sdk.Didomi
import injection.ResultFetcher
import java.util.LinkedHashMap
import media.session.MediaSessionManager
import app.service2.ApiService

/**
 * mApplication is the instance returned by provideApplication, and provideRemoteConfig,
 * provideFacebookSdkHandler and provideNetworkChangeHandler read it directly instead of taking it
 * as a parameter.
 */
open class AppModule(private val mApplication: Application) {

    /**
     * Returns the application-level context rather than the Application object, so it is tied to
     * the process and not to any Activity.
     */
    fun provideApplicationContext(application: Application): Context =
        application.applicationContext

    /**
     * Delegates to PlayerManager.getInstance; this module never constructs a PlayerManager itself,
     * and the same holds for PlayQueueManager below.
     */
    fun providePlayerManager(application: Application): PlayerManager =
        PlayerManager.getInstance(application)

    fun provideDidomi(): Didomi {
        return Didomi.getInstance()
    }

    /**
     * Unlike the getInstance-based providers, each call builds a fresh ExecuteCoroutineDelegate.
     */
    fun provideExecuteCoroutineDelegate(): ExecuteCoroutineDelegate =
        ExecuteCoroutineDelegate()

    fun providePlayQueueManager(application: Application): PlayQueueManager =
        PlayQueueManager.getInstance(application)

    fun provideResources(application: Application): Resources = application.resources

    fun provideAmplitudeClient(): AmplitudeClient =
        Amplitude.getInstance()

    /**
     * Builds an ApiService from the Amplitude client and user preferences, passing the client
     * first to match the constructor's parameter order.
     */
    fun provideAmplitudeTracker(userPreferences: UserPreferences, amplitudeClient: AmplitudeClient): ApiService =
        ApiService(amplitudeClient, userPreferences)

    /**
     * Open so a subclass can supply other preferences; each call builds a new AppPreferences on
     * the given application.
     */
    open fun provideAppPreferences(application: Application) = AppPreferences(application)

    fun provideApplication(): Application = mApplication

    /**
     * This method and bindAudioLocalSource both expose an AudioLocalSource, one backed by
     * UnsupportedAudioLocalSource and one by AudioLocalSourceImpl; each returns its argument
     * unchanged.
     */
    fun bindAudioRemoteSource(dataSource: AudioLocalSource.UnsupportedAudioLocalSource): AudioLocalSource {
        return dataSource
    }

    fun bindAudioLocalSource(dataSource: AudioLocalSource.AudioLocalSourceImpl): AudioLocalSource {
        return dataSource
    }

    /**
     * AudiobookCacheRepository and BookBisacCloudDataSource are each returned as
     * BookBisacRepository, giving a cache and a cloud implementation of one type.
     */
    fun bindAudiobookCacheSource(dataSource: AudiobookCacheRepository): BookBisacRepository {
        return dataSource
    }

    fun bindAudiobookCloudSource(dataSource: BookBisacCloudDataSource): BookBisacRepository {
        return dataSource
    }

    fun bindIxriDorDataSource(dataSource: IxriDorCloudDataSource): IxriDorRepository {
        return dataSource
    }

    /**
     * Each call builds a new ScreenCache; this method keeps no shared one.
     */
    fun provideScreenCache(): ScreenCache {
        return ScreenCache()
    }

    /**
     * Open for overriding; uses the constructor's Application rather than a parameter.
     */
    open fun provideFacebookSdkHandler(): FacebookSdkHandler {
        return FacebookSdkHandler(mApplication)
    }

    /**
     * Configures the Firebase Remote Config singleton and returns it; setConfigSettingsAsync and
     * setDefaultsAsync both return tasks that are not awaited here, so the instance can be
     * returned before settings and defaults take effect.
     */
    fun provideRemoteConfig(): FirebaseRemoteConfig {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // A builder with no setters called yields the library's default settings.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Defaults are merged from one XML file per screen
        val remoteConfigDefaults: MutableMap<String, Any> = LinkedHashMap()
        // putAll into the LinkedHashMap lets a key found in two XML files keep the value from the
        // later file, in the order premium screen, premium plus tab, plus screen, player CTA
        // banner.
        remoteConfigDefaults.putAll(
            DefaultsXmlParser.getDefaultsFromXml(
                mApplication,
                R.xml.remote_config_premium_screen
            )
        )

        remoteConfigDefaults.putAll(
            DefaultsXmlParser.getDefaultsFromXml(
                mApplication,
                R.xml.remote_config_premium_plus_tab
            )
        )
        remoteConfigDefaults.putAll(
            DefaultsXmlParser.getDefaultsFromXml(
                mApplication,
                R.xml.remote_config_plus_screen
            )
        )
        remoteConfigDefaults.putAll(
            DefaultsXmlParser.getDefaultsFromXml(
                mApplication,
                R.xml.remote_config_player_cta_banner
            )
        )
        // Firebase uses these defaults only for keys that have no fetched or activated value; the
        // whole merged map goes in one call.
        remoteConfig.setDefaultsAsync(remoteConfigDefaults)
        return remoteConfig
    }

    /**
     * Builds a new ImageLoader per call, with its config created from the same context.
     */
    fun provideImageLoader(context: Context): ImageLoader {
        return ImageLoader(
            context,
            ImageLoaderConfig(context),
        )
    }

    fun bindCacheDataSource(dataSource: CacheRepositoryImpl): CacheRepository {
        return dataSource
    }

    /**
     * LoginCloudDataSource is exposed only as a ResultFetcher, so dependants see that interface
     * and not the login source itself.
     */
    fun bindLoginDataSource(dataSource: LoginCloudDataSource): ResultFetcher {
        return dataSource
    }

    /**
     * ComponentName ties the session to GaltetroMediaBrowserService in the context's package; moving
     * or renaming that service must keep them in step.
     */
    fun provideMediaBrowserConnection(context: Context): MediaSessionManager {
        // The same context both feeds getInstance and resolves the package for the ComponentName.
        return MediaSessionManager.getInstance(
            context,
            ComponentName(context, GaltetroMediaBrowserService::class.java)
        )
    }

    /**
     * Open for overriding; the subscription parameter is
     * app.di.subscription.SubscriptionRepository, a different type from the imported
     * app.context.inject.SubscriptionRepository bound below.
     */
    open fun provideNetworkChangeHandler(
        audioDataRepository: AudioRepository,
        subscriptionRepository: app.di.subscription.SubscriptionRepository,
        networkStateRepository: NetworkStatus,
        userPreferences: UserPreferences
    ): NetworkChangeHandler {
        // Arguments follow the NetworkChangeHandler constructor order, with the module's
        // Application appended last.
        return NetworkChangeHandler(audioDataRepository, subscriptionRepository, networkStateRepository, userPreferences, mApplication)
    }

    /**
     * The cache and service implementations nested in SubscriptionRepository are each returned as
     * that interface.
     */
    fun bindSubscriptionCacheSource(dataSource: SubscriptionRepository.CacheSubscriptionRepository): SubscriptionRepository {
        return dataSource
    }

    fun bindSubscriptionServiceSource(dataSource: SubscriptionRepository.ServiceSubscriptionRepository): SubscriptionRepository {
        return dataSource
    }

    fun bindZenbevikCloudSource(dataSource: ZenbevikCloudDataSource): ZenbevikRepository {
        return dataSource
    }

    /**
     * The parameter type is fully qualified because the return type ZenbevikRepository is the
     * imported one from app.zenbevik.repository, a different type.
     */
    fun bindZenbevikCacheSource(dataSource: app.zenbevik.datasource.ZenbevikRepository): ZenbevikRepository {
        return dataSource
    }

    /**
     * The cloud and in-memory product sources both surface as ProductRepository.
     */
    fun bindProductCloudDataSource(dataSource: ProductCloudDataSource): ProductRepository {
        return dataSource
    }

    fun bindProductCacheDataSource(dataSource: InMemoryProductDataSource): ProductRepository {
        return dataSource
    }

    fun bindEvteToRemoteSource(dataSource: EvteToRepository.ServiceRepository): EvteToRepository {
        return dataSource
    }

    fun bindEvteToLocalSource(dataSource: EvteToRepository.CacheRepository): EvteToRepository {
        return dataSource
    }

    /**
     * The server and Firebase trackers are both exposed as AnalyticsTracker.
     */
    fun bindServerAnalyticsTracker(dataSource: ServerAnalyticsTracker): AnalyticsTracker {
        return dataSource
    }

    fun bindFirebaseAnalyticsTracker(analytics: FirebaseAnalyticsTracker): AnalyticsTracker {
        return analytics
    }

    /**
     * The remote and cached push-token sources nested in PushTokenRepository are each returned as
     * that interface.
     */
    fun bindPushTokenRemoteSource(dataSource: PushTokenRepository.RemotePushTokenRepository): PushTokenRepository {
        return dataSource
    }

    fun bindPushTokenLocalSource(dataSource: PushTokenRepository.CachedPushTokenRepository): PushTokenRepository {
        return dataSource
    }

    /**
     * Returns the production factory, typed as RetrofitFactory.
     */
    fun provideRetrofitFactory(context: Context): RetrofitFactory = ProductionRetrofitFactory(context)

    fun bindAnalyticsDataSource(dataSource: AnalyticsRepository.AnalyticsRepositoryImpl): AnalyticsRepository {
        return dataSource
    }

}
