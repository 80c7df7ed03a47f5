/*
 * Home section whose fragment is FeaturedTodayFragment, which is built from the section name alone
 * and not from the audio list. It keeps the five-item limit and reports through HomePromotedToday.
 */
package app.home.section

import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.ui.audio.BaseAudioFragment
import app.home3.FeaturedTodayFragment

class PromotedTodaySection : HomeSection {

    override fun createSection(audios: List<Audio>, name: String): BaseAudioFragment {
        return FeaturedTodayFragment.newInstance(name)
    }

    override val maxItems: Int
        get() = 5

    override val eventFactory: CustomFirebaseEventFactory?
        get() =  CustomFirebaseEventFactory.HomePromotedToday
}
