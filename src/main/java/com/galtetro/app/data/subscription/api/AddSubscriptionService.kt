/*
 * Subscribes the user to a podcast optimistically: a local Subscription row is written first, then
 * the server is asked to subscribe. On success the local row is rebuilt with the server's id; on
 * failure every local row for the podcast is deleted. Storage uses ActiveAndroid queries and
 * saves, while the whole chain runs on the IO scheduler and delivers its result on the main
 * thread.
 */
package com.galtetro.app.data.subscription.api

import android.content.Context
import com.activeandroid.query.Select
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastSubscribeError
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import javax.inject.Inject

class AddSubscriptionService : BaseService() {

    @Inject lateinit var appPreferences: AppPreferences

    @Inject lateinit var mContext: Context

    private val mService: Service by lazy {
        getAdapter(mContext).create(Service::class.java)
    }

    /**
     * The local write happens before the server call, so the subscription exists locally while the
     * request is pending. The Completable reports the server outcome.
     */
    fun addSuscription(
        podcast: Podcast,
        session: Long,
        showError: Boolean
    ): Completable {
        // ignoreElement turns the local write into a Completable so andThen can chain the server
        // call after it.
        val podcastSubscription = createSubscription(podcast = podcast)
            .ignoreElement()

        // The response id becomes the new row's subscriptionId, replacing the temporary negative
        // id.
        val serverSync = mService.addSuscription(
            idPodcast = podcast.id,
            session = session,
            enableSuscription = 1
        )
            .flatMap { createSubscription(it.id, podcast) }
            .doOnSuccess {
                // Builds its own UserPreferences from the application instance instead of using an
                // injected one.
                UserPreferences(GaltetroApplication.getInstance(), Gson())
                    .recordAutoNotification()
                BatchHelper.addSubscribedPodcast(it)
            }
            .doOnError {
                // Placed after flatMap, so this also runs if rebuilding the row fails. The error
                // still reaches the subscriber after the rows are removed.
                if (showError) EventBus.getDefault().post(PodcastSubscribeError(podcast.name))
                deleteSubscriptionsFor(podcast)
            }

        return podcastSubscription
            .andThen(serverSync)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .ignoreElement()
    }

    /**
     * fromCallable defers the database work until subscription, which puts it on the IO scheduler
     * set in addSuscription.
     */
    private fun createSubscription(
        id: Long? = null,
        podcast: Podcast
    ): Single<Subscription> = Single.fromCallable { buildSubscription(podcast, id) }

    /**
     * Replaces the local subscriptions of the podcast with a new one
     */
    private fun buildSubscription(
        podcast: Podcast,
        id: Long?
    ) = Subscription().apply {
        // The delete and the insert run together inside runInTransaction.
        runInTransaction {
            // Clearing the old rows first means each call through here leaves one row for the
            // podcast.
            deleteSubscriptionsFor(podcast)
            // The podcast is saved so that the subscription's podcast reference points at a stored
            // row.
            podcast.save()

            setPodcast(podcast)
            isSendnotification = true
            unread = 1

            // Random negative id when no server id is given
            subscriptionId = id ?: (Long.MIN_VALUE..-1L).random()
            setUpdatevalue(podcast.updateValue)
            setTitle(podcast.title)

            save()
        }
    }

    private fun deleteSubscriptionsFor(podcast: Podcast) {
        // Filters on the podcast's numeric id; if execute returns null, nothing is deleted.
        Select().from(Subscription::class.java)
            .where("podcast=" + podcast.id)
            .execute<Subscription>()
            ?.forEach { it.delete() }
    }

    /**
     * This class always sends enableSuscription as 1.
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=addSuscription&format=json")
        fun addSuscription(
            @Field("idPodcast") idPodcast: Long,
            @Field("session") session: Long,
            @Field("enableSuscription") enableSuscription: Int
        ): Single<ApiResponse>
    }
}
