package com.galtetro.app.explore

import android.app.Activity
import android.app.NotificationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.explore.ExploreCategoryFragment
import app.explore.SearchSummaryFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.texts
import com.galtetro.app.views
import com.galtetro.app.core.fcm.MyFirebaseMessagingService
import com.galtetro.app.ui.notification.OpenNotificationActivity
import com.google.firebase.messaging.RemoteMessage
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorMainActivityGoToViewMoreRadios
import com.galtetro.app.ui.explore.view.SearchView
import explore.ExploreFragment
import explore.ExplorePodcastFragment
import explore.PodcastRankingFragment
import explore.RadioCategoryDetailFragment
import explore.SurpriseMeTimeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import topics2.FavouriteTopicListFragment

/** Jobs from the main screen, against the backend stand-in, as a user taps them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainScreenJobsTest : WithBackend() {

    @Test
    fun aTopicOpensItsPodcasts() {
        // Explore topics (job): a topic's link opens its category page (which the explore section's refresh leaves open), whose podcasts tab lists the topic's podcasts
        val activity = explore()
        tap(activity.window.decorView, "History")
        val page = activity.currentFragment as ExploreCategoryFragment
        val podcasts = page.childFragmentManager.fragments.filterIsInstance<ExplorePodcastFragment>().single()
        val texts = texts(podcasts.requireView())
        assertTrue(texts.toString(), "Old Roads" in texts && "Castles and Kings" in texts)
        assertFalse(texts.toString(), "Tiny Particles" in texts)
    }

    @Test
    fun aRadioCategoryListsItsRadiosAndPlaysOne() {
        // Explore radios (job): a radio category lists its radios; a radio's tap asks the player service to play it
        val activity = explore()
        val radioTab = (activity.currentFragment as ExploreFragment).childFragmentManager.fragments
            .filterIsInstance<FavouriteTopicListFragment>().single()
        tap(radioTab.requireView(), "Music")
        val radios = texts((activity.currentFragment as RadioCategoryDetailFragment).requireView())
        assertTrue(radios.toString(), "Wave Jazz" in radios && "Retro Hits" in radios && "City Talk FM" !in radios)
        tap(activity.currentFragment!!.requireView(), "Wave Jazz")
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun backFromTheCountrysRadiosOfTheRadiosLinkShowsExplore() {
        // Explore radios (job): the radios link opens Explore on the country's radio category; back from it shows Explore
        val activity = main()
        NavigatorMainActivityGoToViewMoreRadios().navigate(activity)
        settle()
        assertTrue(activity.currentFragment.toString(), activity.currentFragment is RadioCategoryDetailFragment)
        activity.onBackPressed()
        settle()
        assertTrue(activity.currentFragment.toString(), activity.currentFragment is ExploreFragment)
    }

    @Test
    fun theKeyboardsSearchOpensTheResultsAndAnEmptySearchDoesNothing() {
        // Search (job): the field's keyboard action (search) opens the results page of its words, which shows them, and so does a second one; an empty search opens nothing
        val activity = explore()
        search(activity, "jazz")
        val results = activity.currentFragment as SearchSummaryFragment
        assertEquals("jazz", results.searchQuery.query)
        val texts = shown(results.requireView(), "Blue notes")
        assertTrue(texts.toString(), "Blue notes" in texts && "Wave Jazz" in texts)

        activity.onBackPressed()
        settle()
        search(activity, "tiny")
        assertTrue(shown(activity.currentFragment!!.requireView(), "Tiny Particles").contains("Tiny Particles"))

        activity.onBackPressed()
        settle()
        search(activity, "  ")
        assertTrue(activity.currentFragment is ExploreFragment)
    }

    @Test
    fun homeOpensAStorySurpriseMeAndTheRanking() {
        // Stories, surprise-me, ranking (jobs): home's sections open a story, the surprise-me screen and, through the ranking link, the ranking
        val activity = main()
        tap(activity.window.decorView, "Surprise me")
        assertTrue(activity.currentFragment is SurpriseMeTimeFragment)
        activity.onBackPressed()
        settle()
        tapView(shown(activity.window.decorView, R.id.showMoreButton))
        assertTrue(activity.currentFragment is PodcastRankingFragment)
        activity.onBackPressed()
        settle()
        tapView(shown(activity.window.decorView, R.id.cell))
        assertEquals("com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity",
            shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aRankingPushOpensTheRanking() {
        // Ranking from a push (job): a ranking push's notification opens, through its trampoline, the main screen on the ranking
        app.appGraph.userPreferences.session = backend.store().openSession(backend.store().newUser())
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("galtetro").addData("message", "Top 100").addData("custom", """{"id":1,"type":"RANKING"}""").build())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        Robolectric.buildActivity(OpenNotificationActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        for (round in 1..40) if (activity.currentFragment !is PodcastRankingFragment) settle()
        assertTrue(activity.currentFragment.toString(), activity.currentFragment is PodcastRankingFragment)
    }

    @Test
    fun theCommunityTabListsThePodcastsPosts() {
        // Community (job): a podcast page's Community tab lists its posts, a fans post as such
        val activity = podcastPage("Jazz Corner")
        tap(activity.window.decorView, "Community")
        val texts = texts(activity.window.decorView)
        assertTrue(texts.toString(), "Which standard should we play next?" in texts && "Exclusive access for fans" in texts)
    }

    @Test
    fun aLockedEpisodeOffersFanSupport() {
        // Fan support (job): a locked episode's play button opens the podcast's fan support (its episodes stay locked: the billing stand-in sells nothing)
        val activity = podcastPage("Jazz Corner")
        val row = views(activity.window.decorView).first { it is TextView && it.text == "Blue notes" && it.isShown }
        var holder = row
        while (views(holder).none { it.id == R.id.statusButton }) holder = holder.parent as View
        tapView(shown(holder, R.id.statusButton))
        assertEquals("com.galtetro.app.premium.presentation.view.activity.ObriTraActivity",
            shadowOf(app).nextStartedActivity.component?.className)
    }

    /** A podcast's page, opened from its topic's page in Explore. */
    private fun podcastPage(name: String): MainActivity {
        val activity = explore()
        tap(activity.window.decorView, "Music")
        val podcasts = (activity.currentFragment as ExploreCategoryFragment).childFragmentManager.fragments
            .filterIsInstance<ExplorePodcastFragment>().single()
        tap(podcasts.requireView(), name)
        return activity
    }

    /** Types [words] into the search field and presses the keyboard's action key (the field's, search). */
    private fun search(activity: Activity, words: String) {
        val field = activity.findViewById<SearchView>(R.id.searchBar)!!
        field.setText(words)
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        settle()
    }

    /** The texts under [root] once [text] shows among them (or after a while). */
    private fun shown(root: View, text: String): List<String> {
        repeat(20) { if (text in texts(root)) return texts(root); settle() }
        return texts(root)
    }

    private fun shown(root: View, id: Int): View = views(root).first { it.id == id && it.isShown }
}
