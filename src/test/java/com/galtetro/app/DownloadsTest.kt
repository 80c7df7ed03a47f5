package com.galtetro.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.net.ConnectivityManager
import android.view.View
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import com.galtetro.app.mediabrowser.MediaSessionConnectorManager
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.filexplorer.FileExplorerActivity
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.view.CreateEditZenbevikActivity
import com.galtetro.app.zenbevik.presentation.view.MyZenbevikListFragment
import zenbevik.ZenbevikMapper
import app.downloads.MyHistoryAudioFragment
import app.encryption.EncryptedDataSource
import app.encryption.EncryptionUtil
import com.google.android.exoplayer2.upstream.DataSpec
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Downloads (two, one after the other), history, podmarks and settings, from the home feed as a user taps them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class DownloadsTest : WithBackend() {

    // FileDownloader's service too, which the library starts as it binds it (TestGaltetroApplication's instance).
    @get:Rule val services = StartedServices { it.startsWith(app.packageName) || it.startsWith("com.liulishuo") }

    /** Lets the main thread and background work run; started services get their intents, as on a device. */
    override fun settle() = runFor(5) { services.run() }

    @Test
    fun anEpisodeDownloadsFromItsPageAndPlaysOffline() {
        // Downloads (job): the episode page's download button saves the audio on the device; offline it plays from My content, its player open.
        // Two episodes, one after the other, are both downloaded.
        val main = main()
        download(main, "The Silk Road begins", 50009)
        download(main, "Why atoms are mostly empty", 50001)
        assertEquals(Audio.Status.DOWNLOADED, Select().from(Audio::class.java).where("_id=?", 50009).executeSingle<Audio>().status)
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        backend.setReachable(false)
        main.selectMenuItem(R.id.menu_my_content)
        settle()
        val page = episodePage(main, "Why atoms are mostly empty")
        // Every state the session reports from the tap on: the stand-in's tone lasts two seconds.
        val session = MediaSessionConnectorManager.getConnector()!!.mediaSession
        val states = mutableListOf<Int?>()
        session.controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { states += state?.state }
        })
        tapView(page.findViewById(R.id.playButton))
        for (round in 1..40) { if (PlaybackStateCompat.STATE_PLAYING in states) break; settle() }
        assertTrue(states.toString(), PlaybackStateCompat.STATE_PLAYING in states)
        // The panel's slide runs on the window's frames.
        runFor(20, realMs = 0, clockMs = 100) { main.mPlayerContainer?.computeScroll() }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, main.mPlayerContainer!!.panelState)
    }

    @Test
    fun twoEpisodesPlayedAreBothListedInHistory() {
        // History: My content, History lists the episodes played.
        UserPreferences(app, Gson()).session = backend.store().openSession(backend.store().newUser())
        val main = main()
        tapView(episodePage(main, "Lanterns in the dark").findViewById(R.id.playButton))
        tapView(episodePage(main, "Why atoms are mostly empty").findViewById(R.id.playButton))
        main.selectMenuItem(R.id.menu_my_content)
        settle()
        tap(main.window.decorView, "History")
        val played = listOf("Why atoms are mostly empty", "Lanterns in the dark")
        wait({ "History shows ${texts(main.window.decorView)}" }) {
            main.supportFragmentManager.fragments.filterIsInstance<MyHistoryAudioFragment>().firstOrNull()
                ?.view?.let { texts(it) }?.takeIf { it.containsAll(played) }
        }
    }

    @Test
    fun aPodmarkIsCreatedFromTheEpisodePageAndListedThere() {
        // Podmarks (job): the episode page's podmark section leads to the episode's podmarks, where one is made; the page lists it.
        UserPreferences(app, Gson()).session = backend.store().openSession(backend.store().newUser())
        val main = main()
        tapView(episodePage(main, "Lanterns in the dark").findViewById(R.id.zenbevikTitleTextView))
        val podmarks = open(shadowOf(app).nextStartedActivity)
        tapView(podmarks.findViewById(R.id.createZenbevikButton))
        val form = open(shadowOf(app).nextStartedActivity)
        // the description field shows on the form, below the episode at its mark
        assertTrue(form.findViewById<EditText>(R.id.descriptionEditText).getGlobalVisibleRect(Rect()))
        form.findViewById<EditText>(R.id.descriptionEditText).setText("Fish that glow")
        tapView(form.findViewById(R.id.saveZenbevikButton))
        assertEquals(listOf("Fish that glow"), backend.store().bookmarks.values.map { it.text })
        val page = episodePage(main, "Lanterns in the dark").window.decorView
        fun rows() = views(page).count { it is TextView && it.text.toString() == "Fish that glow" && it.isShown }
        for (round in 1..20) { if (rows() > 0) break; settle() }
        settle()
        assertEquals(1, rows())
    }

    @Test
    fun aPodmarkEditedKeepsItsOneCopyOnTheServerWithTheNewText() {
        // Podmarks (job): editing a podmark updates it on the server; it neither goes nor doubles.
        val user = backend.store().newUser()
        UserPreferences(app, Gson()).session = backend.store().openSession(user)
        val main = main()
        tapView(episodePage(main, "Lanterns in the dark").findViewById(R.id.zenbevikTitleTextView))
        tapView(open(shadowOf(app).nextStartedActivity).findViewById(R.id.createZenbevikButton))
        val form = open(shadowOf(app).nextStartedActivity)
        form.findViewById<EditText>(R.id.descriptionEditText).setText("Fish that glow")
        tapView(form.findViewById(R.id.saveZenbevikButton))
        val saved = Select().from(ZenbevikModel::class.java).executeSingle<ZenbevikModel>()
        val edit = open(CreateEditZenbevikActivity.newIntent(app, 0, ZenbevikMapper(UserPreferences(app, Gson())).transform(saved), "zenbevik_list"))
        edit.findViewById<EditText>(R.id.descriptionEditText).setText("Fish that glow red")
        tapView(edit.findViewById(R.id.saveZenbevikButton))
        val mine = synchronized(backend.store()) { backend.store().bookmarks.values.filter { it.user == user.id } }
        // The class's other podmark test counts every podmark on the server.
        synchronized(backend.store()) { backend.store().bookmarks.values.removeAll(mine) }
        assertEquals(listOf("Fish that glow red"), mine.map { it.text })
    }

    @Test
    fun thePodmarkSearchsClearButtonShowsOnlyWhileThereIsText() {
        // Podmarks (job): my podmarks' search field shows its clear button while it holds a word, and hides it once emptied.
        UserPreferences(app, Gson()).session = backend.store().openSession(backend.store().newUser())
        val main = main()
        val list = MyZenbevikListFragment.create()
        main.replaceFragment(list)
        val field = wait { list.view?.findViewById<EditText>(R.id.searchView) }
        val clear = list.requireView().findViewById<View>(R.id.clearSearchLayout)
        field.setText("stars")
        settle()
        assertEquals(View.VISIBLE, clear.visibility)
        field.setText("")
        settle()
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun aPodmarkSearchForAWordOfOneListsThatOneAlone() {
        // Podmarks (job): with two podmarks, a search for a word of one lists that one alone.
        val user = backend.store().newUser()
        UserPreferences(app, Gson()).session = backend.store().openSession(user)
        val mine = listOf("Fish that glow", "Stars at dawn").map { backend.store().newBookmark(50009, user).apply { text = it } }
        val main = main()
        val list = MyZenbevikListFragment.create()
        main.replaceFragment(list)
        wait { list.view?.takeIf { v -> mine.any { it.text in texts(v) } } }
        list.requireView().findViewById<EditText>(R.id.searchView).setText("stars")
        settle()
        val shown = texts(list.requireView()).filter { t -> mine.any { it.text == t } }
        // The class's other podmark test counts every podmark on the server.
        synchronized(backend.store()) { backend.store().bookmarks.values.removeAll(mine) }
        assertEquals(listOf("Stars at dawn"), shown)
    }

    @Test
    fun aSettingChangedInSettingsIsKeptWhenTheScreenOpensAgain() {
        // Settings (job): a switch turned in Settings (My content, menu settings) shows turned when Settings opens again.
        val main = main()
        main.selectMenuItem(R.id.menu_my_content)
        settle()
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        val intent = shadowOf(app).nextStartedActivity
        val first = open(intent)
        val before = first.findViewById<SwitchCompat>(R.id.scListenOnlyWifi).isChecked
        tapView(first.findViewById(R.id.scListenOnlyWifi))
        first.finish()
        settle()
        assertEquals(!before, open(intent).findViewById<SwitchCompat>(R.id.scListenOnlyWifi).isChecked)
    }

    @Test
    fun anEncryptedDownloadReadsBackAsItsAudio() {
        // Downloads (job): an audio to be encrypted is stored encrypted, and the player's source reads back all its bytes.
        val plain = File(app.cacheDir, "episode.mp3").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        val encrypted = File(app.cacheDir, "episode_encrypted.mp3")
        val key = EncryptionUtil.generateKey()
        assertTrue(EncryptionUtil.encryptFile(key, plain.path, encrypted.path))
        val source = EncryptedDataSource(key)
        assertEquals(100L, source.open(DataSpec(Uri.fromFile(encrypted))))
        val read = ByteArray(200)
        var count = 0
        while (true) { val n = source.read(read, count, read.size - count); if (n < 0) break; count += n }
        source.close()
        assertEquals(plain.readBytes().toList(), read.copyOf(count).toList())
    }

    @Test
    fun backFromASubfolderInTheFolderPickerSelectsTheFolderItOpenedOn() {
        // Download folder: the picker opened on the download folder, into a subfolder and back, selects the download folder.
        val start = File(app.getExternalFilesDir(null), "podcasts").canonicalFile.apply { File(this, "news").mkdirs() }
        UserPreferences(app).setDownloadFolder(start.path)
        val screen = Robolectric.buildActivity(FileExplorerActivity::class.java)
        screen.get().setTheme(R.style.Theme_AppCompat_Light_DarkActionBar)
        val picker = screen.setup().get()
        picker.onDirectoryClicked(File(start, "news"))
        settle()
        picker.onBackPressed()
        picker.onSelectDirectory()
        assertEquals(Uri.fromFile(start), shadowOf(picker).resultIntent?.data)
    }

    /** Taps the download button on the episode's page; the episode is then downloaded, its file on the device. */
    private fun download(main: MainActivity, title: String, id: Long) {
        tapView(episodePage(main, title).findViewById(R.id.audioDownload))
        var audio: Audio? = null
        for (round in 1..40) {
            audio = Select().from(Audio::class.java).where("_id=?", id).executeSingle()
            if (audio?.status == Audio.Status.DOWNLOADED) break
            settle()
        }
        assertEquals(title, Audio.Status.DOWNLOADED, audio!!.status)
        val file = File(Select().from(AudioDownload::class.java).where("audio=?", id).executeSingle<AudioDownload>().file)
        assertTrue(file.path, file.length() > 0)
    }

    /** The episode's page, opened from its row on the main screen's current page. */
    private fun episodePage(main: MainActivity, title: String): Activity {
        tap(main.window.decorView, title)
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        settle()
        return activity
    }
}
