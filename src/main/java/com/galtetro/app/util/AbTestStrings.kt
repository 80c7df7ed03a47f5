/*
 * Picks between a normal string resource id and its A/B-test "follow" variant. Each call builds a
 * UserPreferences from the application context and reads showFollowAbTest together with the
 * default locale's language. The variant is used only when the flag is true and the language is
 * "es".
 */
package com.galtetro.app.util

import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.core.user.UserPreferences
import java.util.Locale

class AbTestStrings() {
    companion object {
        /**
         * Ten known ids map either to their ab_test_follow counterpart or back to themselves. For
         * example, R.string.my_subscriptions gives R.string.ab_test_follow_my_subscriptions when
         * the flag is on and the locale is Spanish, and gives R.string.my_subscriptions for "en".
         * Any id not listed leaves resultId at 0, so the caller gets 0 and not the id it passed
         * in.
         */
        fun getAbTestStringId(id:Int):Int{
            val appContext = GaltetroApplication.instance.applicationContext
            val gson = Gson()
            val userPreferences = UserPreferences(appContext, gson)
            var showFollowAbTest = userPreferences.showFollowAbTest
            var language = Locale.getDefault().language
            var resultId = 0
            var ab_test_true = showFollowAbTest && "es".equals(language)
            when (id) {
                R.string.menu_bottom_subscriptions -> resultId = if (ab_test_true) R.string.ab_test_follow_menu_bottom_subscriptions else  R.string.menu_bottom_subscriptions
                R.string.myGaltetro_subscriptions -> resultId = if (ab_test_true) R.string.ab_test_follow_myGaltetro_subscriptions else  R.string.myGaltetro_subscriptions
                R.string.my_subscriptions -> resultId = if (ab_test_true) R.string.ab_test_follow_my_subscriptions else  R.string.my_subscriptions
                R.string.new_subscription -> resultId = if (ab_test_true) R.string.ab_test_follow_new_subscription else  R.string.new_subscription
                R.string.podcast_not_suscribed -> resultId = if (ab_test_true) R.string.ab_test_follow_podcast_not_suscribed else  R.string.podcast_not_suscribed
                R.string.podcast_suscribed -> resultId = if (ab_test_true) R.string.ab_test_follow_podcast_suscribed else  R.string.podcast_suscribed
                R.string.subscribe_all -> resultId = if (ab_test_true) R.string.ab_test_follow_subscribe_all else  R.string.subscribe_all
                R.string.subscription_feed_subscribe -> resultId = if (ab_test_true) R.string.ab_test_follow_subscription_feed_subscribe else  R.string.subscription_feed_subscribe
                R.string.unsubscribe_podcast_dialog_body -> resultId = if (ab_test_true) R.string.ab_test_follow_unsubscribe_podcast_dialog_body else  R.string.unsubscribe_podcast_dialog_body
                R.string.unsubscribe_podcast_dialog_title -> resultId = if (ab_test_true) R.string.ab_test_follow_unsubscribe_podcast_dialog_title else  R.string.unsubscribe_podcast_dialog_title
            }
            return resultId
        }
    }
}
