package com.galtetro.app.lansarix

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import android.widget.TextView
import app.lansarix.LansaRixContent
import app.radio.similar.RadioPlayerFragment
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.torlanor.data.cache.TorlaNorCache
import com.galtetro.app.torlanor.data.model.TorlaNorItemEntity
import com.galtetro.app.torlanor.data.model.TorlaNorSectionDto
import com.activeandroid.Model
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.model.Audio
import com.galtetro.app.model.magazine.Magazine
import com.galtetro.app.model.magazine.MagazineItem
import com.galtetro.app.ui.dialog.HomeHelpDialog
import com.galtetro.app.ui.home.fragment.ViewMoreRadiosFragment
import com.galtetro.app.views
import lansarix.LansaRixRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Home feed (job): what the home list's source, as the app's graph builds it, gives the home screen. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest : WithBackend() {

    private fun List<LansaRixContent>.section(id: String) = mapNotNull { it.sectionDto }.filter { it.sectionId == id }

    @Test
    fun firstPageShowsTheNewestEpisodesAndTheUsersSubscriptions() {
        // Job: page 0 of the home list holds the newest episodes, and a subscribed podcast's episodes in their own section.
        val user = backend.store().newUser()
        app.appGraph.userPreferences.session = backend.store().openSession(user)
        val home = app.appGraph.get(LansaRixRepository::class.java, app)

        val first = home.getData(0).blockingGet()
        assertEquals(backend.catalogue().newestEpisodes().first().title, first.section("new").first().audio?.title)
        assertTrue(first.section("subscriptions").isEmpty())

        val podcast = backend.catalogue().newestEpisodes().first().podcast
        user.subscriptions[podcast] = podcast
        val again = app.appGraph.get(LansaRixRepository::class.java, app).getData(0).blockingGet()
        assertTrue(again.section("subscriptions").isNotEmpty())
        assertTrue(again.section("subscriptions").all { it.audio?.podcastid == podcast })
    }

    @Test
    fun pagesPastTheLastAreEmptyWithoutAnError() {
        // Rule the home list's paging rests on: once the server names its last page, later pages answer no rows.
        app.appGraph.userPreferences.session = backend.store().openSession(backend.store().newUser())
        val home = app.appGraph.get(LansaRixRepository::class.java, app)
        home.getData(0).blockingGet()
        var page = 1
        while (home.getData(page).blockingGet().isNotEmpty()) page++
        assertTrue(page > 1)
        assertTrue(home.getData(page + 1).blockingGet().isEmpty())
    }

    @Test
    fun aRadioTappedInTheMoreRadiosListPlaysThoughBackClosesTheListAtOnce() {
        // Home's more radios: the tapped radio plays after 200 ms, also when back has closed the list meanwhile.
        val main = main()
        main.replaceFragment(ViewMoreRadiosFragment())
        val name = backend.catalogue().radios[0].name
        var row: View = wait { views(main.window.decorView).firstOrNull { it is TextView && it.text.toString() == name && it.isShown } }
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        main.onBackPressed()
        settle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.player_container) is RadioPlayerFragment)
    }

    @Test
    fun aStoredMagazineItemListsItsEpisodes() {
        // Magazine: an issue saved with a section and its episode gives that episode back from the stored section.
        val item = MagazineItem("Picks").apply { responseAudios = listOf(Audio().apply { id = 71L; setTitle("Weekly pick") }) }
        Magazine.saveMagazine(Magazine(12, 0, 0).apply { content = listOf(item) }, 12)
        val stored = Model.load(Magazine::class.java, 12L).magazineItems.single()
        assertEquals(listOf(71L), stored.magazineAudios.map { it.audio.id })
    }

    @Test
    fun theHomeTutorialStaysAtItsOffsetWhenTheScreenIsRecreated() {
        // Home tutorial: the overlay over the dashboard comes back, its hint at the same offset, after a rotation.
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        HomeHelpDialog.newInstance(120).showFullScreen(first.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val state = Bundle()
        first.pause().saveInstanceState(state).stop()
        val again = Robolectric.buildActivity(AppCompatActivity::class.java).setup(state).get()
        shadowOf(Looper.getMainLooper()).idle()
        val hint = (again.supportFragmentManager.findFragmentByTag("dialog") as HomeHelpDialog).requireView().findViewById<View>(R.id.recommendsHelp)
        assertEquals(120 + app.resources.getDimensionPixelSize(R.dimen.small_padding), (hint.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    fun aCampaignLandingRefreshedKeepsTheOtherCampaignsStory() {
        // Campaign landing: two landings stored, each with a story; one refreshed, the other's section still has its story.
        val cache = app.appGraph.get(TorlaNorCache::class.java)
        fun landing(campaign: Long, story: String) = listOf(TorlaNorItemEntity(TorlaNorSectionDto(sectionId = "stories", campaignId = campaign, storyItem = StoryDto(title = story))))
        cache.with(1).saveData(true, landing(1, "First story"))
        cache.with(2).saveData(true, landing(2, "Second story"))
        cache.with(1).saveData(true, landing(1, "First story again"))
        assertEquals("Second story", cache.with(2).getSections().single().sectionDto?.storyItem?.title)
        assertEquals("First story again", cache.with(1).getSections().single().sectionDto?.storyItem?.title)
    }
}
