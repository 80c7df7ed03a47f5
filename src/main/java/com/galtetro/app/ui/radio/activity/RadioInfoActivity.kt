/*
 * Shows one Radio, passed in as a parcelable extra, in a full-screen layout with a collapsing
 * header, like and share buttons, and a paged grid of related podcasts. onCreate reads the extra
 * and hands it to the injected RadioInfoPresenter. It then builds the toolbar, the app bar height
 * and the click handlers, all of which read mPresenter.radio. The presenter talks back through the
 * RadioInfoView callbacks (setLiked, showRadioName, showRadio, showLoginRequired,
 * loadRelatedPodcasts). Impressions of related podcasts go through trackingEventHandler, which
 * onDestroy releases.
 */
package com.galtetro.app.ui.radio.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galtetro.app.R
import com.galtetro.app.data.radio.api.RelatedPodcastsService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.setupGridLayout
import com.galtetro.app.util.setupToolbar
import com.galtetro.app.util.showDialog
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.onClick
import javax.inject.Inject
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.binding.ActivityRadioInfoBinding
import app.home.viewholder.RadioInfoViewHolder
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.radio.similar2.RadioInfoPresenter
import app.search.cache2.BeltaTecCache
import app.session2.SessionManagerImpl
import adapter.DataAdapter
import adapter.GenericAdapter
import playback.BasePlayer as Presenter
import radio2.RadioProvider

class RadioInfoActivity : ParentActivity(), RadioInfoPresenter.RadioInfoView, RadioProvider, PodcastItemHolder.CustomListener {

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    lateinit var mPresenter: RadioInfoPresenter
    /**
     * This is read once, on first access. It is null when the intent or its extras are missing or
     * hold no "EXTRA_RADIO", which is the key createIntent writes.
     */
    private val radioLazy = lazy { intent?.extras?.getParcelable<Radio>("EXTRA_RADIO") }
    private val toolbarLazy = lazy { findViewById<Toolbar>(R.id.toolbarSpace) }
    private val collapsingToolbarLazy = lazy { findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar) }
    private var isActive = true
    private lateinit var binding: ActivityRadioInfoBinding

    /**
     * The presenter also serves as the lifecycle helper; onCreate calls reset2 on it after the
     * radio has been handed over.
     */
    override fun getLifecycleHelper(): Presenter<Any>? = mPresenter as Presenter<Any>

    override val firebaseEventFactory: CustomFirebaseEventFactory?
        get() = CustomFirebaseEventFactory.PlayerRadio

    /**
     * The TestB style applies only while that user preference is on; otherwise null leaves the
     * default theme.
     */
    override fun getThemeResId(): Int? {
        return if (userPreferences.isTestBThemeEnabled()) {
            R.style.AppTheme_TestB
        } else null
    }

    override val analyticEvent: AnalyticEvent?
        get() = firebaseEventFactory?.subscribe()

    /**
     * These three item-holder callbacks are empty, so they do nothing on this screen.
     */
    override fun onActionClick() {}

    override fun onPodcastSubscribed(podcast: Podcast, position: Int) {}

    override fun onPodcastSelected(podcast: Podcast) {}

    override fun getRadio(): Radio = mPresenter.radio

    override val relatedAnalyticEvent: AnalyticEvent?
        get() = firebaseEventFactory?.unsubscribe()

    /**
     * Both buttons only forward to presenter methods; neither changes the view directly here.
     */
    private fun setupClickListeners() {
        binding.shareButton.onClick { mPresenter.refreshView() }
        binding.likeButton.onClick { mPresenter.onInfoClicked() }
    }

    private fun setupAppBarHeight() {
        var params: ViewGroup.LayoutParams? = getCollapsingToolbarLayout()?.layoutParams
        if (params != null) {
            // The height is the fixed app bar dimension plus the status bar height, because the
            // layout is drawn under the status bar. For example, a 200px dimension with a 24px
            // status bar gives 224px.
            params.height = resources.getDimensionPixelSize(R.dimen.audio_appbar_height) + getStatusBarHeight()
        }
        getCollapsingToolbarLayout()?.layoutParams = params
        // The callback passed to setRadio rebuilds the options menu.
        binding.radioHeader.setRadio(mPresenter.radio) {
            invalidateOptionsMenu()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle("")
        // The toolbar spacer grows by the status bar height so the toolbar content sits below the
        // status bar.
        getToolbarSpace()?.layoutParams?.let { it.height += getStatusBarHeight() }
        // The title comes from the presenter's radio, and two close icons are supplied, one white
        // and one black.
        binding.toolbar.setupToolbar(mPresenter.radio.title, this, true, true, R.drawable.ic_close_white, R.drawable.ic_close_black)
        updateStatusBar(false)
    }

    override fun hasDarkTheme(): Boolean {
        return false
    }

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun showLoginRequired() {
        // The layout is inflated with a null parent because AlertDialog hosts it through setView.
        val layout = layoutInflater.inflate(R.layout.dialog_anonymous_user, null)
        val registerMm = layout.findViewById<View>(R.id.registerButton)
        registerMm.onClick {
            SessionManagerImpl.getInstance(this).openLogin(this)
        }
        AlertDialog.Builder(this, R.style.GaltetroDialog)
                .setView(layout)
                .show()
    }

    override fun showRadioName(radioName: String) {
        // The body text names the radio. toggleLike is the callback handed to showDialog.
        showDialog(R.string.unlike_radio_dialog_title, getString(R.string.unlike_radio_dialog_body, radioName), { mPresenter.toggleLike() })
    }

    override fun showRadio(radio: Radio) {
        // The share event is tracked first. The shared text is share_text_radio filled with the
        // title, then a space, then shareurl.
        AppUtils.trackAnalyticsEvent(this, Analytics.RADIO, R.string.share_player)
        AppUtils.shareTextAndRate(this, getString(R.string.share_text_radio, radio.title) + " " + radio.shareurl)
    }

    override fun loadRelatedPodcasts(service: RelatedPodcastsService, cache: BeltaTecCache) {
        // Podcast items use PodcastItemHolder, and a radio-description header is added above them.
        val adapter: DataAdapter<PodcastHomeItem> = GenericAdapter(PodcastItemHolder::class, R.layout.adapter_generic_podcast)
        adapter.setCustomListener(this)
        adapter.addHeader(R.layout.adapter_radio_description, RadioInfoViewHolder::class)
        binding.relatedPodcasts?.recyclerView?.let {
            // getOrNull gives the tracker null, not an exception, for positions outside
            // adapter.data.
            trackingEventHandler.setTrackerToRecyclerView(it, { position -> adapter.data.getOrNull(position) as AssociatedContent? }, Origin.PODCAST_RADIO_RELATED)
        }
        binding.relatedPodcasts?.addEventListener {
            // Only the cache-loaded event is forwarded, so the tracker can handle data that came
            // from cache.
            if (it == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                trackingEventHandler.onDataLoadedFromCache()
            }
        }
        (binding.relatedPodcasts as? CleanRecyclerView<PodcastHomeItem, Podcast>)?.let {
            it.setupGridLayout(R.layout.adapter_generic_item, true)
            it.loadPaged(adapter, service, cache)
        }
    }

    override fun setLiked(liked: Boolean) {
        // The liked state shows unlike_radio_icon; the not-liked state shows like_icon_radio.
        if (liked) {
            binding.likeButton?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.unlike_radio_icon))
        } else {
            binding.likeButton?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_icon_radio))
        }
    }

    override fun finish() {
        super.finish()
        // This pairs with slide_in_up in onCreate: the screen beneath stays put while this one
        // exits to the bottom.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    fun onPodcastPlayed(podcast: Podcast) {
        // The screen closes first. If a MainActivity instance exists, the player opening is
        // scheduled on it; otherwise nothing is scheduled.
        finish()
        MainActivity.getInstance()?.schedulePlayerOpen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        binding = ActivityRadioInfoBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // The content is laid out behind the status bar, which is why the toolbar and app bar
        // heights add getStatusBarHeight.
        binding.root.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // When the extra is missing, the presenter is not given a radio, yet the setup calls below
        // still read mPresenter.radio.
        readRadioExtra()?.let { mPresenter.showRadio(it) }
        getLifecycleHelper()?.reset2()
        setupToolbar()
        setupAppBarHeight()
        setupClickListeners()
    }

    override fun onDestroy() {
        // The tracker is released before the superclass teardown.
        trackingEventHandler.release()
        super.onDestroy()
    }

    override val relatedPodcastsNavigator: PodcastOpener
        get() = PodcastOpenerDefault(Origin.PODCAST_RADIO_RELATED)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The reload is run 200 ms after the change through after, not inside this callback.
        after(200) { mPresenter.reloadRelatedPodcasts() }
    }

    private fun readRadioExtra() = radioLazy.value

    private fun getCollapsingToolbarLayout() = collapsingToolbarLazy.value

    private fun getToolbarSpace() = toolbarLazy.value

    companion object {

        fun createIntent(context: Context, radio: Radio): Intent {
            return Intent(context, RadioInfoActivity::class.java).run {
                // The key must match the one that radioLazy reads.
                putExtra("EXTRA_RADIO", radio)
                this
            }
        }
    }
}
