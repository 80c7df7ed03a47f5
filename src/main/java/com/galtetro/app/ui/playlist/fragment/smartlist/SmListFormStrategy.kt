package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcelable
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository

interface SmListFormStrategy : Parcelable {
    /**
     * Null means there is no message to show; otherwise the value is a string resource id.
     */
    fun getErrorMessage(): Int?
    fun getConfiguration(): Single<SmartListConfiguration>
    // Emits whether content can come from the user's subscriptions (first) and from all podcasts (second)
    fun checkAvailability(configuration: SmartListConfiguration, dataRepository: SubscriptionRepository): Single<Pair<Boolean, Boolean>>
    /**
     * String resource id for the form title.
     */
    fun getTitleRes(): Int
}
