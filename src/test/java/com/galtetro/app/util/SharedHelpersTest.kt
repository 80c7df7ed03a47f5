package com.galtetro.app.util

import adapter.BasePresenter
import adapter.BaseViewHolder
import adapter.GenericAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AssociatedContent
import app.analytics3.GetAudioCase
import app.di.config.DynamicTrackingEventCache
import app.di.config.TrackingEventCache
import app.json.adapters.OptionAdapterFactory
import app.tracking.DynamicTrackingRepository
import app.presenter2.SingleUseCase
import arrow.core.None
import arrow.core.Option
import app.presenter2.UseCase
import com.galtetro.app.api.NetworkConnectionInterceptor
import com.galtetro.app.api.ProductionRetrofitFactory
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.tracking.api.TrackingEventDynamicService
import com.galtetro.app.data.tracking.api.TrackingEventService
import com.galtetro.app.model.Origin
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.util.appendQueryParam
import com.galtetro.app.util.removeQueryParam
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.serialization.builtins.serializer
import serialization.SerializerProvider
import serialization.SerializersModuleImpl
import torvenor.bajoca.lib.customScrollToPosition
import torvenor.bajoca.lib.loadCircleWithPicasso

/** Shared helpers the jobs rest on: JSON type adapters, use-case bases, list paging, the connectivity check. */
@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {

    private val context = RuntimeEnvironment.getApplication()
    private val gson = ProductionRetrofitFactory().gson

    @Test
    fun numbersThatAreNoNumbersReadAsZero() {
        // Rule of every server answer: a number field that holds no number reads as zero.
        assertEquals(0, gson.fromJson("\"abc\"", Int::class.javaObjectType))
        assertEquals(0L, gson.fromJson("\"\"", Long::class.javaObjectType))
        assertEquals(12, gson.fromJson("\"12\"", Int::class.javaObjectType))
    }

    @Test
    fun booleansAreReadFromOneAndFromNumbers() {
        // Rule of every server answer: flags are read from "1" and from numbers.
        assertEquals(true, gson.fromJson("\"1\"", Boolean::class.javaObjectType))
        assertEquals(true, gson.fromJson("2", Boolean::class.javaObjectType))
        assertEquals(false, gson.fromJson("0", Boolean::class.javaObjectType))
    }

    @Test
    fun anAbsentOptionalValueReadsBackAsAbsent() {
        // Rule of the Moshi adapters: an absent optional value is written as null and read back as absent.
        val adapter: JsonAdapter<Option<String>> = Moshi.Builder().add(OptionAdapterFactory).build()
            .adapter(Types.newParameterizedType(Option::class.java, String::class.java))
        assertEquals(None, adapter.fromJson(adapter.toJson(None)))
    }

    @Test
    fun singleUseCaseFailureReachesOnlyTheErrorCallback() {
        // Rule of the use cases, error path: a failure reaches only the error callback.
        val failure = IOException("down")
        val useCase = object : SingleUseCase<String>() {
            override fun createSource(): Single<String> = Single.error(failure)
            override fun getSubscribeScheduler() = Schedulers.trampoline()
        }
        var error: Throwable? = null
        var value: String? = null
        useCase.execute({ value = it }, { error = it })
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(failure, error)
        assertNull(value)
    }

    @Test
    fun disposedUseCaseDeliversNothing() {
        // Rule of the use cases: a disposed use case (a closed screen) delivers nothing.
        val useCase = object : UseCase() {
            override fun createCompletable(): Completable = Completable.complete()
            override fun ioScheduler() = Schedulers.trampoline()
        }
        var completed = false
        useCase.execute({ completed = true })
        useCase.dispose()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(completed)
    }

    class RowHolder(view: View) : BaseViewHolder<String>(view) {
        override val presenter = object : BasePresenter<String, RowHolder>() {}
    }

    @Test
    fun nextPageIsAskedWhenTheLastRowIsBoundAndNotOnceLoadMoreIsOff() {
        // Rule of the paged lists: the next page is asked when the last row shows, and not once load-more is off.
        val adapter = GenericAdapter(RowHolder::class, 0).apply { setData(listOf("a", "b", "c")) }
        var asks = 0
        adapter.enableLoadMore(OnLoadMoreListener { asks++ })
        val parent = FrameLayout(context)
        fun bind(position: Int) = adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)), position)

        bind(1)
        assertEquals(0, asks)
        bind(2)
        assertEquals(1, asks)
        adapter.disableLoadMore()
        bind(2)
        assertEquals(1, asks)
    }

    @Test
    fun offlineCallFailsWithNoConnectivityBeforeLeavingTheDevice() {
        // Rule of every server call, error path: offline, a call fails with no connectivity before leaving the device.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(null)
        val client = OkHttpClient.Builder().addInterceptor(NetworkConnectionInterceptor(context)).build()
        // Port 1 refuses connections: a request that left would fail with a ConnectException.
        val call = client.newCall(Request.Builder().url("http://127.0.0.1:1/").build())
        assertThrows(Failure.NoConnectivityException::class.java) { call.execute() }
    }

    @Test
    fun queryParamsAreAddedAndRemovedWithoutDecodingTheOtherValues() {
        // Rule of the web links (support page origin): the other values keep their encoded '&' and '='.
        val url = "https://www.galtetro.com/ayuda?next=a%26b%3Dc"
        assertEquals("$url&origin=HOME", url.appendQueryParam("origin", "HOME"))
        assertEquals(url, "$url&origin=HOME".removeQueryParam("origin"))
    }

    @Test
    fun aRoundPictureLoadsFittedToItsView() {
        // Rule of the image helpers: a round picture (the comment box's user photo) loads fitted to its view.
        val image = ImageView(context).apply { visibility = View.GONE }
        image.loadCircleWithPicasso("http://127.0.0.1:1/ana.jpg")
        assertEquals(View.VISIBLE, image.visibility)
    }

    @Test
    fun scrollingToARowTallerThanTheListStopsAtTheTop() {
        // Rule of the comment lists: the scroll back to the first row (a long comment) ends at the list's top.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { minimumHeight = 300 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 100, 100)
        list.scrollBy(0, 100)

        list.customScrollToPosition(0, -7f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(list.canScrollVertically(-1))
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun releasingTheImpressionTrackerDisposesASingleViewTrackerThatIsStillSubscribed() {
        // Rule of the impression tracker: release drops its trackers, whose subscriptions hold their views.
        val prefs = UserPreferences(context)
        val repository = DynamicTrackingRepository(TrackingEventCache(), TrackingEventService(prefs),
            TrackingEventDynamicService(prefs), DynamicTrackingEventCache(), prefs)
        val tracker = GetAudioCase(context, repository)
        val content = object : AssociatedContent {
            override fun getAssociatedId() = "7001"
            override fun getAssociatedLongId() = 7001L
            override fun debugReference() = "radio 7001"
        }
        tracker.setTrackerToView2(View(context), content, Origin.FEATURED_TODAY_FRAGMENT)
        val subscriptions = GetAudioCase::class.java.getDeclaredField("disposables")
            .apply { isAccessible = true }.get(tracker) as CompositeDisposable
        assertEquals(1, subscriptions.size())

        tracker.release()
        val until = System.currentTimeMillis() + 3000
        while (subscriptions.size() > 0 && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(0, subscriptions.size())
    }

    @Test
    fun aContextualSerializerComesFromItsRegisteredProvider() {
        // Rule of the serializers modules: a class registered with a provider gets the serializer the provider makes.
        val module = SerializersModuleImpl(emptyMap(), mapOf(String::class to SerializerProvider.FactoryProvider { String.serializer() }),
            emptyMap(), emptyMap(), emptyMap())
        assertSame(String.serializer(), module.getContextual(String::class, emptyList()))
    }
}
