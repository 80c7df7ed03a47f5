/*
 * Tells the server that push notifications were read, either one notification by its id or a whole
 * group by its group id, and exposes each request as a Completable. Both calls post form-encoded
 * fields that include prefs.session. They subscribe on the IO scheduler, so the network request
 * runs off the subscriber's thread, and they turn the ApiResponse into a Completable through
 * asCompletable.
 */
package com.galtetro.app.data.notification.api

import com.galtetro.app.util.asCompletable
import com.galtetro.app.api.BaseService
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import javax.inject.Inject

class NotificationService : BaseService() {

    @Inject lateinit var prefs: UserPreferences

    /**
     * Created on first access, which comes after injection, from the adapterV4 inherited from
     * BaseService.
     */
    private val service by lazy { adapterV4.create(Service::class.java) }

    /**
     * Mark push notification as read
     */
    fun markNotificationRead(notificationId: Long): Completable = service
            .updateNotificationStatus(prefs.session, notificationId, "READ")
            .subscribeOn(Schedulers.io())
            .asCompletable()

    /**
     * Mark group notification as read
     */
    fun markGroupRead(groupId: String): Completable = service
            .pushNotificationRead(prefs.session, groupId)
            .subscribeOn(Schedulers.io())
            .asCompletable()

    interface Service {
        // markNotificationRead always sends the literal status READ, so this file never sets any
        // other status.
        @FormUrlEncoded
        @POST("?function=updateNotificationStatus&format=json")
        fun updateNotificationStatus(
                @Field("session")
                session: Long,
                @Field("notification_id")
                notification_id: Long,
                @Field("status")
                status: String
        ): Single<ApiResponse>

        // groupId is nullable here, but markGroupRead only ever passes a non-null String.
        @FormUrlEncoded
        @POST("?function=pushNotificationRead&format=json")
        fun pushNotificationRead(
                @Field("session")
                session: Long,
                @Field("groupId")
                groupId: String?
        ): Single<ApiResponse>
    }
}
