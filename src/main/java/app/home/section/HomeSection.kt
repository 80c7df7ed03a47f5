/*
 * Describes one section of the home screen: which fragment shows its audios, how many items it
 * takes, and which analytics event factory it reports to. Subclasses override these defaults as
 * needed.
 */
package app.home.section

import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.ui.audio.BaseAudioFragment
import app.home3.AudioLocalFragment

interface HomeSection {
    fun createSection(audios: List<Audio>, name: String): BaseAudioFragment {
        return AudioLocalFragment.newInstance(audios, name)
    }

    val maxItems: Int get() = 5

    val eventFactory: CustomFirebaseEventFactory?

    companion object HomeSectionFactory {
        // Matches the exact section title. Any title that is not listed falls back to
        // RecommendAudiosSection.
        fun forKey(key: String): HomeSection {
            return when (key) {
                "No te puedes perder" -> YouCantMissSection()
                "Te Sugerimos" -> WeSuggestSection()
                "Destacados Hoy", "Em destaque hoje", "En vedette aujourd'hui", "Today’s featured", "Heute beliebt" -> PromotedTodaySection()
                else -> RecommendAudiosSection()
            }
        }
    }
}
