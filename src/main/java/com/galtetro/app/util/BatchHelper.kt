/*
 * Keeps the Batch user profile in step with app state and forwards analytics events to Batch.
 * Every profile change opens an editor from Batch.Profile, applies removals or additions, then
 * calls save. The list setters remove the attribute before adding, so the stored array is
 * replaced, while updateFavoriteRadio and addSubscribedPodcast add or remove single entries.
 * Attribute keys come from BatchType.getKey, and event names come either from a BatchEvent in
 * lowercase or from a raw string.
 */
package com.galtetro.app.util

import com.batch.android.Batch
import com.batch.android.BatchEventAttributes
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Subscription
import com.galtetro.app.topic.data.model.Category
import logging.Logger
import java.util.Locale

object BatchHelper {
    @JvmStatic
    fun resetProfileAttributes(acceptedContentPush: Boolean) {
        // Delegates entirely to clearProfileAttributes, so both names have the same effect.
        clearProfileAttributes(acceptedContentPush)
    }

    @JvmStatic
    fun clearProfileAttributes(acceptedContentPush: Boolean) {
        // Removes twenty-three attributes in one editor and saves once. The two push flags below
        // are then written by separate editors, so after this call ACCEPTED_PUSH is true and
        // ACCEPTED_CONTENT_PUSH equals the argument instead of being absent.
        with(Batch.Profile.editor()) {
            removeAttribute(BatchType.CONTINUE_LISTENING.getKey())
            removeAttribute(BatchType.DOWNLOADS.getKey())
            removeAttribute(BatchType.IS_REGISTERED.getKey())
            removeAttribute(BatchType.ACCEPTED_GDPR.getKey())
            removeAttribute(BatchType.IS_PREMIUM.getKey())
            removeAttribute(BatchType.IS_PLUS.getKey())
            removeAttribute(BatchType.NPS_VALUE.getKey())
            removeAttribute(BatchType.FAVORITE_RADIOS.getKey())
            removeAttribute(BatchType.FAVORITE_TOPICS.getKey())
            removeAttribute(BatchType.SUBSCRIBED_PODCASTS.getKey())
            removeAttribute(BatchType.LISTEN_LATER.getKey())
            removeAttribute(BatchType.PENDING_EPISODES.getKey())
            removeAttribute(BatchType.FOLLOWED_PLAYLISTS.getKey())
            removeAttribute(BatchType.IS_CPC.getKey())
            removeAttribute(BatchType.HASBEEN_FAN.getKey())
            removeAttribute(BatchType.SUPPORTING_PODCASTS.getKey())
            removeAttribute(BatchType.PAST_SUPPORTING_PODCASTS.getKey())
            removeAttribute(BatchType.HAS_PREMIUMTRIAL.getKey())
            removeAttribute(BatchType.HASBEEN_PREMIUMTRIAL.getKey())
            removeAttribute(BatchType.HASBEEN_PREMIUM.getKey())
            removeAttribute(BatchType.HAS_PLUSTRIAL.getKey())
            removeAttribute(BatchType.HASBEEN_PLUSTRIAL.getKey())
            removeAttribute(BatchType.HASBEEN_PLUS.getKey())
            save()
        }
        setBatchAttribute(BatchType.ACCEPTED_PUSH, true)
        setBatchAttribute(BatchType.ACCEPTED_CONTENT_PUSH, acceptedContentPush)
        AppLog.debug("Batch clear attrs")
    }

    @JvmStatic
    fun setBatchAttribute(type: BatchType, value: Boolean) {
        Batch.Profile
            .editor()
            .setAttribute(type.getKey(), value)
            .save()
        Logger.debug("Batch ${type.getKey()} $value")
    }

    @JvmStatic
    fun setBatchArray(type: BatchType, value: List<String>) {
        val valueType = type.getKey()
        with(Batch.Profile.editor()) {
            // Removing before adding in the same editor makes the array equal to the list instead
            // of appending to it: a stored [a, b] with value [c] ends as [c].
            removeAttribute(valueType)
            addToArray(valueType, value)
            save()
        }
        Logger.debug("Batch $valueType $value")
    }

    @JvmStatic
    fun updateFavoriteRadio(radio: Radio) {
        // Changes one entry keyed by the radio's name: a liked radio is added, any other state
        // removes it, and the rest of the array is left untouched.
        if (radio.isLiked) {
            with(Batch.Profile.editor()) {
                addToArray(BatchType.FAVORITE_RADIOS.getKey(), radio.name)
                save()
            }
            AppLog.debug("Batch ${BatchType.FAVORITE_RADIOS.getKey()} ${radio.name}")
        } else {
            Batch.Profile
                .editor()
                .removeFromArray(BatchType.FAVORITE_RADIOS.getKey(), radio.name)
                .save()
            AppLog.debug("Batch ${BatchType.FAVORITE_RADIOS.getKey()} ${radio.name} removed")
        }
    }

    @JvmStatic
    fun addSubscribedPodcast(subscription: Subscription) {
        Batch.Profile
            .editor()
            .addToArray(
                BatchType.SUBSCRIBED_PODCASTS.getKey(),
                subscription.podcast?.name.orEmpty()
            )
            .save()
        AppLog.debug("Batch ${BatchType.SUBSCRIBED_PODCASTS.getKey()} ${subscription.podcast?.name}")
    }

    @JvmStatic
    fun setSubscribedPodcasts(list: List<Subscription>?) {
        // Names keep the list order, with an empty string where a podcast is missing; a null list
        // removes the attribute and then passes an empty list to addToArray.
        val subscribedPodcastsNames: List<String>? = list?.map { subscription -> subscription.podcast?.name.orEmpty() }
        with(Batch.Profile.editor()) {
            removeAttribute(BatchType.SUBSCRIBED_PODCASTS.getKey())
            addToArray(BatchType.SUBSCRIBED_PODCASTS.getKey(), subscribedPodcastsNames.orEmpty())
            save()
        }

        AppLog.debug("Batch ${BatchType.SUBSCRIBED_PODCASTS.getKey()} $subscribedPodcastsNames")
    }

    @JvmStatic
    fun setFavoriteTopics(list: List<Category>?) {
        // Topics are stored by id converted to text, so id 42 becomes "42"; a null list is handled
        // the same way as in setSubscribedPodcasts.
        val favoriteTopicsId: List<String>? = list?.map { it.id.toString() }
        with(Batch.Profile.editor()) {
            removeAttribute(BatchType.FAVORITE_TOPICS.getKey())
            addToArray(BatchType.FAVORITE_TOPICS.getKey(), favoriteTopicsId.orEmpty())
            save()
        }
        AppLog.debug("Batch ${BatchType.FAVORITE_TOPICS.getKey()} $favoriteTopicsId")
    }

    @JvmStatic
    fun setDoNotDisturb(doNotDisturb: Boolean) {
        // Do-not-disturb follows the argument, which is also logged
        Batch.Messaging.setDoNotDisturbEnabled(doNotDisturb)
        Logger.debug("Batch NotDisturb set to $doNotDisturb")
    }

    @JvmStatic
    fun setUserId(userId: String) {
        Batch.Profile.identify(userId)
        AppLog.debug("Batch setUserId $userId")
    }

    @JvmStatic
    fun trackEvent(event: BatchEvent, data: BatchEventAttributes) {
        // The event name is the enum name lowercased in Locale.ROOT.
        sendEvent(event.name.lowercase(Locale.ROOT), data)
    }

    @JvmStatic
    fun trackEventWithData(event: BatchEvent, data: String? = null) {
        // Wraps the optional string under the single attribute key "data", using an empty string
        // for null, then goes through trackEvent so the name is lowercased.
        val attributes = BatchEventAttributes().apply { put("data", data.orEmpty()) }
        trackEvent(event, attributes)
    }

    @JvmStatic
    fun sendEvent(event: String, data: BatchEventAttributes) {
        // Sends the name exactly as given; trackEvent is the path that lowercases enum names.
        Batch.Profile.trackEvent(event, data)
        Logger.debug("Batch $event: $data")
    }

    @JvmStatic
    fun sendEventWithData(event: String, data: String?) {
        // Wraps the string the same way as trackEventWithData, but the event string reaches
        // sendEvent unchanged.
        val attributes = BatchEventAttributes().apply { put("data", data.orEmpty()) }
        sendEvent(event, attributes)
    }
}
