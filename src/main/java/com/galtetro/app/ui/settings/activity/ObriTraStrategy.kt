/*
 * The contract for the support dialog variants. Each variant supplies its texts, event factory,
 * fragment, origin data and attribution, and is Parcelable. The companion's create picks the
 * variant from the podcast's paid state and the Plus preferences.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcelable
import androidx.fragment.app.Fragment
import analytics.custom.CustomEventAttributor
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

interface ObriTraStrategy : Parcelable, CustomEventAttributor {

    val podcast: Podcast

    fun getSubtitle(context: Context): String

    fun getContinueText(context: Context, modeDark: Boolean): String

    fun getDismissText(context: Context): String

    fun getEventFactory(): CustomFirebaseEventFactory?

    fun getTitle(context: Context): String

    fun createFragment(): Fragment

    fun isPaidOnly(): Boolean

    val originKey: String

    fun getOriginType(): WebViewFragment.Origin?

    fun isPreselected(): Boolean

    companion object {

        /**
         * These are the two values that originKey returns in the implementations shown.
         */
        const val ORIGIN_SUPPORT_ALL = "support_all"
        const val ORIGIN_FROM_PREVIEW = "preview"

        fun create(
            context: Context,
            userPreferences: UserPreferences,
            podcast: Podcast,
            eventFactory: CustomFirebaseEventFactory?,
            origin: WebViewFragment.Origin?
        ): ObriTraStrategy {

            // Branches are tried in order, so a paid podcast wins first. Example: an unpaid
            // podcast with Plus not bought and hidePlus true skips the second branch and gives
            // ObriTraOnlySupportPodcast. Once Plus is bought, the last branch applies whatever
            // hidePlus holds. preselected is never passed, so it stays false.
            return when {
                podcast.isPaid(context) -> ObriTraAlreadySupport(podcast, eventFactory, origin)

                (userPreferences.isPlusPurchased.not() && userPreferences.hidePlus.not()) ->
                    ObriTraSupportAndPlusStrategy(podcast, eventFactory, origin)

                userPreferences.isPlusPurchased.not() -> ObriTraOnlySupportPodcast(podcast, eventFactory, origin)

                else -> ObriTraOnlySupportAlreadyPlusPurchased(podcast, eventFactory, origin)
            }
        }
    }
}
