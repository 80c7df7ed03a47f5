package com.galtetro.app.explore

import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SearchAdapter
import app.explore.SearchAudiosFragment
import app.search.SearchRepository
import app.post.StoryViewerFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.bus.BusProvider
import com.galtetro.app.bus.DownloadChangedEvent
import com.galtetro.app.interfaces.OnMultiManager
import com.galtetro.app.interfaces.SurpriseLoader
import com.galtetro.app.interfaces.SurpriseLoaderListener
import com.galtetro.app.mgmt.MultiManager
import com.galtetro.app.suggestions.SurpriseAudioFragment
import com.galtetro.app.runFor
import com.galtetro.app.texts
import com.galtetro.app.views
import com.galtetro.app.player.Action
import com.galtetro.app.premium.presentation.view.activity.ObriTraActivity
import com.galtetro.app.model.Audio
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.search.presentation.view.NewSearchView
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.stories.presentation.model.StoryVo
import com.galtetro.app.stories.presentation.view.activity.StoryViewerActivity
import com.google.android.exoplayer2.ui.PlayerView
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.ui.explore.view.ExploreSuggestion
import com.galtetro.app.ui.explore.view.SearchView
import com.galtetro.app.ui.filter.activity.FilterActivity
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
import de.greenrobot.event.EventBus

/** The search filter, surprise-me, story page and fan support checkout, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ExploreJobsTest : WithBackend() {

    @Test
    fun aSubcategoryFilterNarrowsASearchsEpisodes() {
        // Search filter (job): all of a search's episodes, then the filter screen's subcategory, handed back as its result, leaves that subcategory's episodes only
        val activity = explore()
        val field = activity.findViewById<SearchView>(R.id.searchBar)!!
        field.setText("episode")
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        settle()
        tapView(wait { views(activity.window.decorView).firstOrNull { it.id == R.id.showMoreButton && it.isShown } })
        val list = activity.currentFragment as SearchAudiosFragment
        assertTrue(texts(list.requireView()).contains("The Silk Road begins"))

        shadowOf(activity).clickMenuItem(R.id.filter_screen)
        val request = shadowOf(app).nextStartedActivity
        val filter = Robolectric.buildActivity(FilterActivity::class.java, request).setup().get()
        tapView(wait { views(filter.window.decorView).firstOrNull { it is TextView && it.text == "Physics and nature" } })
        tapView(filter.findViewById(R.id.applyFilter))
        assertTrue(filter.isFinishing)
        shadowOf(activity).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        val texts = wait { texts(list.requireView()).takeIf { "The Silk Road begins" !in it } }
        assertTrue(texts.toString(), "Why atoms are mostly empty" in texts && "Lanterns in the dark" in texts)
    }

    @Test
    fun exploreShowsItsTopicsAgainAfterACategoryPage() {
        // Explore topics on return: the first open's empty-cache error, replayed to the new view, no longer covers the topics loaded since
        val activity = explore()
        tap(activity.window.decorView, "Science")
        activity.onBackPressed()
        settle()
        val shown = wait { texts(activity.window.decorView).takeIf { "Music" in it } }
        assertFalse(shown.toString(), shown.any { it.startsWith("No connection") })
    }

    @Test
    fun theFanSupportCheckoutOpensOnTheBackendsWebHostAndStaysUnpaid() {
        // Fan support (job): a registered user's support purchase opens the checkout page at the web host setting (the stand-in), and leaving it pays nothing
        val prefs = app.appGraph.userPreferences
        prefs.session = backend.store().openSession(backend.store().newUser())
        prefs.anonymous = false
        val support = Robolectric.buildActivity(ObriTraActivity::class.java, ObriTraActivity.createIntent(app, 1012)).setup().get()
        tapView(wait { support.findViewById<View>(R.id.purchaseButton)?.takeIf { it.isShown } })
        val checkout = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, checkout.component?.className)
        val url = checkout.getStringExtra("url_extra")!!
        assertTrue(url, url.startsWith(backend.url() + "_u7_fansSubscription_1.html?token="))

        val web = Robolectric.buildActivity(WebViewActivity::class.java, checkout).setup().get()
        settle()
        web.onBackPressed()
        assertTrue(web.isFinishing)
        assertFalse(EventBus.getDefault().getStickyEvent(Action::class.java) == Action.PODCAST_PAYED)
    }

    @Test
    fun surpriseMeShowsItsPickerAndItsCategories() {
        // Surprise-me (job): its screen shows the minutes picker and the categories button on screen, which lists the surprise-me topics under its title
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapView(wait { views(activity.window.decorView).firstOrNull { it is TextView && it.text == "Surprise me" && it.isShown } })
        val button = activity.findViewById<View>(R.id.categoriesButton)
        assertTrue(button.getGlobalVisibleRect(android.graphics.Rect()) && activity.findViewById<View>(R.id.picker).isShown)
        tapView(button)
        val topics = wait { texts(activity.currentFragment!!.requireView()).takeIf { "Music" in it } }
        assertTrue(topics.toString(), "Science" in topics && "Surprise me" in topics)
    }

    @Test
    fun surpriseMeListsTheEpisodesOfATappedCategoryThatFitTheMinutes() {
        // Surprise-me (job): a category's tap lists that category's episodes that fit the picker's 20 minutes
        val activity = main()
        tap(activity.window.decorView, "Surprise me")
        tapView(activity.findViewById(R.id.categoriesButton))
        tap(activity.window.decorView, "History")
        val episodes = wait { texts(activity.currentFragment!!.requireView()).takeIf { "Amber from the north" in it } }
        assertFalse(episodes.toString(), "The Silk Road begins" in episodes)
    }

    @Test
    fun surpriseMeTurnedToTwelveOClockListsTheEpisodesThatFitAnHour() {
        // Surprise-me (job): the picker turned to twelve o'clock shows 60, and a category's tap lists its episodes that fit 60 minutes
        val activity = main()
        tap(activity.window.decorView, "Surprise me")
        val picker = activity.findViewById<View>(R.id.picker)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, picker.width / 2f, 0f, 0))
        assertEquals("60", activity.findViewById<TextView>(R.id.selectedTime).text.toString())
        tapView(activity.findViewById(R.id.categoriesButton))
        tap(activity.window.decorView, "History")
        val episodes = wait { texts(activity.currentFragment!!.requireView()).takeIf { "The Silk Road begins" in it } }
        assertTrue(episodes.toString(), "Amber from the north" in episodes)
    }

    @Test
    fun aSurpriseMeEpisodeNeitherDownloadedNorPlayedDownloadsOnItsStatusButton() {
        // Surprise-me (job): a listed episode's status button, the episode neither downloaded nor played, starts its download, not its playback
        val activity = main()
        tap(activity.window.decorView, "Surprise me")
        tapView(activity.findViewById(R.id.categoriesButton))
        tap(activity.window.decorView, "History")
        var holder: View = wait { views(activity.currentFragment!!.requireView()).firstOrNull { it is TextView && it.text == "Amber from the north" && it.isShown } }
        while (views(holder).none { it.id == R.id.statusButton }) holder = holder.parent as View
        while (shadowOf(app).nextStartedService != null) continue
        tapView(views(holder).first { it.id == R.id.statusButton && it.isShown })
        val started = generateSequence { shadowOf(app).nextStartedService }.mapNotNull { it.component?.className }.toList()
        assertTrue(started.toString(), started.any { it.endsWith("DownloadService") || it.endsWith("DownloadAlternativeService") })
        assertFalse(started.toString(), PlayerService::class.java.name in started)
    }

    @Test
    fun aStoryFromHomeShowsItsPage() {
        // Stories (job): a home story's tap opens the story viewer, which shows the story's page with its podcast
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tapView(wait { views(activity.window.decorView).firstOrNull { it.contentDescription == "Story" && it.isShown } })
        val started = shadowOf(app).nextStartedActivity
        assertEquals(StoryViewerActivity::class.java.name, started.component?.className)
        val viewer = Robolectric.buildActivity(StoryViewerActivity::class.java, started).setup().get()
        settle()
        val title = wait { views(viewer.window.decorView).firstOrNull { it.id == R.id.storyHeaderTitle && (it as TextView).text.isNotEmpty() } }
        assertTrue((title as TextView).text.toString(), title.isShown)
    }

    @Test
    fun aStoryStaysOnScreenUntilATapOnItsNextHalf() {
        // Stories (job): a home story's first story stays on screen while its bar runs (the display's frames come as the clock goes on), and a tap on its next half shows the group's next story
        val activity = main()
        tapView(wait { views(activity.window.decorView).firstOrNull { it.contentDescription == "Story" && it.isShown } })
        val viewer = Robolectric.buildActivity(StoryViewerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle()
        assertFalse(viewer.isFinishing)
        val page = viewer.supportFragmentManager.fragments.filterIsInstance<StoryViewerFragment>().single { it.isResumed }.requireView()
        assertTrue(texts(page).toString(), "Why atoms are mostly empty" in texts(page))
        val next = page.findViewById<View>(R.id.next)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) next.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        settle()
        assertTrue(texts(page).toString(), "Light as a wave and a particle" in texts(page))
    }

    @Test
    fun aVideoStoryHandsItsVideoToThePlayer() {
        // Stories (job): a video story's player is given the story's video to load
        val url = "http://127.0.0.1:9/story.mp4"
        val group = StoryGroupVo("clips", "", "Clips", 0L, false, listOf(StoryVo(url, "Clip", StoryType.POST, 0L)))
        val viewer = Robolectric.buildActivity(StoryViewerActivity::class.java, StoryViewerActivity.createIntent(app, listOf(group), 0)).setup().get()
        settle()
        val video = views(viewer.window.decorView).first { it.id == R.id.storyDisplayVideo } as PlayerView
        assertEquals(url, video.player?.currentMediaItem?.playbackProperties?.uri?.toString())
    }

    @Test
    fun aVideoStoryStaysStillWhenItLoadsAfterTheViewerWasLeft() {
        // Stories (job), rule: a video story opened with no network and left (paused) doesn't start playing in the background when the network comes back and its video loads
        val group = StoryGroupVo("clips", "", "Clips", 0L, false, listOf(StoryVo(backend.url() + "media/audio/1.wav?clip=.mp4", "Clip", StoryType.POST, 0L)))
        backend.setReachable(false)
        val viewer = Robolectric.buildActivity(StoryViewerActivity::class.java, StoryViewerActivity.createIntent(app, listOf(group), 0)).setup()
        runFor(2)
        viewer.pause()
        backend.setReachable(true)
        settle()
        val video = views(viewer.get().window.decorView).first { it.id == R.id.storyDisplayVideo } as PlayerView
        assertFalse(video.player!!.playWhenReady)
    }

    @Test
    fun aSearchBarsLateSuggestionsDontReplaceTheListOfItsNewerText() {
        // Search (job), rule: suggestions for "jazz" that come after the field was cut to "ja" (its recent and popular searches shown) don't replace that list
        val activity = explore()
        val field = views(activity.window.decorView).first { it.id == R.id.searchBar && it.isShown } as SearchView
        tapView(field)
        synchronized(backend.store()) {
            field.setText("jazz")
            settle()
            field.setText("ja")
            settle()
        }
        settle()
        val rows = (0 until field.adapter.count).map { (field.adapter.getItem(it) as ExploreSuggestion).getDisplayText() }
        assertTrue(rows.toString(), "Popular searches" in rows && "Jazz Corner" !in rows)
    }

    @Test
    fun theSearchBarListsItsHistoryAndARowSearchesItAgain() {
        // Search history (job): after two searches a tap on the search bar opens its history under its header, and a row's tap searches it again
        val activity = explore()
        val field = { views(activity.window.decorView).first { it.id == R.id.searchBar && it.isShown } as SearchView }
        for (words in listOf("jazz", "episode")) {
            field().apply { setText(words); onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION) }
            settle()
            activity.onBackPressed()
            settle()
        }
        tapView(field())
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(field()) as ListPopupWindow
        tap(popup.listView!!, "jazz")
        val found = wait { texts(activity.currentFragment!!.requireView()).takeIf { "Jazz Corner" in it } }
        assertFalse(found.toString(), "Tiny Particles" in found)
    }

    /** Explore's search bar tapped by a new user in the new search flow's A/B group (from the init data): its search screen. */
    private fun newSearch(): MainActivity {
        val user = backend.store().newUser().apply { amplitudeTest = listOf(mapOf("test_id" to "27", "userCohort" to "B1_searcher-recommender-unified")) }
        app.appGraph.userPreferences.session = backend.store().openSession(user)
        val activity = explore()
        tapView(activity.findViewById(R.id.searchBar))
        return activity
    }

    @Test
    fun aTypedPartOfAWordShowsItsSuggestionsAsTheBestResultsAlone() {
        // Search (job), its new flow (the user's A/B group, from the init data): the suggestions of a part of a word, which the search by words doesn't find, show as the best results, the only row
        val activity = newSearch()
        activity.findViewById<NewSearchView>(R.id.newSearchBar).setText("partic")
        val shown = wait { texts(activity.window.decorView).takeIf { "Best results" in it } }
        assertTrue(shown.toString(), "Tiny Particles" in shown && "Light as a wave and a particle" in shown)
        val rows = views(activity.window.decorView).mapNotNull { ((it as? RecyclerView)?.adapter as? SearchAdapter)?.getData() }.single()
        assertEquals(listOf(SearchItemView.BestResults::class, SearchItemView.Skeleton::class), rows.map { it::class })
    }

    @Test
    fun theNewSearchsEmptyFieldListsTheRecentAndPopularSearches() {
        // Search (job), its new flow: with the field cleared after a search, the suggestions list that search under Recent searches and the suggested ones under Popular searches; a tap on it searches it again
        val activity = newSearch()
        val field = activity.findViewById<NewSearchView>(R.id.newSearchBar)
        field.setText("jazz")
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        settle()
        field.setText("")
        val shown = wait { texts(activity.window.decorView).takeIf { "Popular searches" in it } }
        assertEquals(listOf("Recent searches", "jazz", "Popular searches", "Science"), shown.dropWhile { it != "Recent searches" }.take(4))
        tap(activity.window.decorView, "jazz")
        assertTrue(wait { texts(activity.window.decorView).takeIf { "Best results" in it } }.contains("Jazz Corner"))
    }

    @Test
    fun theNewSearchStillSuggestsAfterItsEmptyFieldsListFailedOnce() {
        // Search (job), its new flow: the empty field's recent and popular searches fail to load once; a part of a word typed after still shows its suggestions
        val activity = newSearch()
        val field = activity.findViewById<NewSearchView>(R.id.newSearchBar)
        val repository = field.searchRepository
        field.searchRepository = SearchRepository().apply { cache = repository.cache }
        field.setText("")
        settle()
        field.searchRepository = repository
        field.setText("partic")
        val shown = wait { texts(activity.window.decorView).takeIf { "Best results" in it } }
        assertTrue(shown.toString(), "Tiny Particles" in shown)
    }

    @Test
    fun anEpisodeSuggestionKeepsItsEpisodeThroughAParcel() {
        // Search suggestions: an episode suggestion written to a parcel, as in saved state, reads back with its episode.
        val parcel = Parcel.obtain()
        SuggestionItem(SuggestionItemType.AUDIO, null, null, null, Audio().apply { id = 42L; setTitle("Jazz hour") }).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = SuggestionItem.CREATOR.createFromParcel(parcel)
        assertEquals(42L, back.itemId)
        assertEquals("Jazz hour", back.audio?.title)
    }

    /** A parent for one surprise page, as the surprise pager is to its pages. */
    class SurpriseHost : android.support.v4.app.Fragment(), SurpriseLoader, OnMultiManager {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = FrameLayout(activity).apply { id = R.id.pager }
        override fun addSurpriseListener(listener: SurpriseLoaderListener?) {}
        override fun removeSurpriseListener(listener: SurpriseLoaderListener?) {}
        override fun getSurpriseSize() = 1
        override fun nextSurprise() {}
        override fun previousSurprise() {}
        override fun obtainMultiManager(): MultiManager? = null
        override fun setMultiManager(multimgr: MultiManager?) {}
        override fun playOneAudio() {}
    }

    @Test
    fun aSurprisePageKeepsItsDownloadStateWhenAnotherEpisodesDownloadEnds() {
        // Surprise-me (job), rule: a page's download indicator follows its own episode's download, not another's
        val activity = Robolectric.buildActivity(android.support.v4.app.FragmentActivity::class.java).setup().get()
        val host = SurpriseHost()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val audio = com.galtetro.app.data.Audio().apply { id = 7; image = "https://www.galtetro.com/7.jpg" }
        host.childFragmentManager.beginTransaction().add(R.id.pager, SurpriseAudioFragment.newInstance(audio, 0)).commitNow()
        BusProvider.getInstance().post(DownloadChangedEvent(8, com.galtetro.app.data.Audio.DOWNLOADED))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.audioInfoDownload).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.download_audio).visibility)
    }
}
