/*
 * Shows a full-screen car-mode player for one radio, driven by the injected RadioSimilarPresenter,
 * which calls back through the SimilarRadiosView methods to set the cover, blurred background,
 * title and controls. onCreate asks the presenter to load the radio, telling it whether the screen
 * is landscape, and puts a touch detector over the play button that triggers a retry. When the
 * presenter calls loadSimilarRadios, the radio list is set up as a paged grid with a header. The
 * same presenter is also returned as the lifecycle helper.
 */
package com.galtetro.app.ui.radio.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import adapter.DataAdapter
import adapter.GenericAdapter
import com.galtetro.app.R
import app.binding.RadioPlayerCarBinding
import app.context.di.RadioTopRepository
import com.galtetro.app.data.radio.api.RadioSimilarService
import app.ext.loadImage
import app.ext.loadImageWithPlaceholder
import app.home.viewholder.RadioSelectableViewHolder
import app.radio.similar2.RadioSimilarPresenter
import app.radio2.RadioItem
import app.radio3.RadioSimilarItem
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.enableMarquee
import com.galtetro.app.util.fadeIn
import com.galtetro.app.util.fadeOut
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.util.setupGridLayout
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import torvenor.bajoca.lib.visible
import javax.inject.Inject
import playback.Player
import radio.RadioCarModeTransformer

class RadioPlayerCarActivity : ParentActivity(), RadioSimilarPresenter.SimilarRadiosView {

    private lateinit var binding: RadioPlayerCarBinding

    @Inject
    lateinit var mPresenter: RadioSimilarPresenter

    /**
     * Returned by hasDarkTheme; it starts false.
     */
    private var enabled: Boolean = false

    /**
     * Assigned only in loadSimilarRadios; createAdapter reads it to attach the adapter, so it must
     * be set before createAdapter runs.
     */
    private var list: CleanRecyclerView<RadioItem, RadioSimilarItem>? = null

    /**
     * Builds a car-layout adapter with a header row and attaches it to the list's RecyclerView; if
     * list is still null, the adapter is returned unattached.
     */
    private fun createAdapter(): DataAdapter<RadioItem> {
        val adapter = GenericAdapter<RadioItem>(RadioSelectableViewHolder::class, R.layout.adapter_radio_car_item)
        adapter.addHeader(R.layout.header_similar_radios)
        list?.recyclerView?.let { adapter.attachTo(it) }
        return adapter
    }

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun showImage(url: String) {
        binding.radioImage.loadImageWithPlaceholder(url, placeholder = getPlaceholderImage())
    }

    override fun showBlurredImage(url: String) {
        binding.background.loadImage(url)
    }

    override fun showTitle(text: String) {
        binding.radioName.text = text
        binding.radioName.enableMarquee()
    }

    override fun hasDarkTheme(): Boolean {
        return enabled
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isTestBThemeEnabled()) R.style.AppTheme_TestB else null
    }

    /**
     * Errors bring the controls back with a fade, but only when they are not already visible, so
     * repeated errors do not restart the animation.
     */
    override fun showError() {
        if (binding.controlsContainer?.visible != true) {
            binding.controlsContainer?.fadeIn()
        }
    }

    private fun initListeners() {
        binding.closeButton.setOnClickListener { finish() }
        binding.closeButtonTop.setOnClickListener { finish() }
    }

    /** The radio's loading shows in the play controls, which follow the player's state themselves. */
    override fun hideLoading() {}

    /**
     * The counterpart of showError: slow loading fades the controls out only if they are currently
     * visible.
     */
    override fun showSlowLoading() {
        if (binding.controlsContainer?.visible == true) {
            binding.controlsContainer?.fadeOut()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called right after super.onCreate so the slide-up plays as this screen opens.
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        binding = RadioPlayerCarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initListeners()
        updateStatusBar(false)
        val orientation = resources.configuration.orientation
        // Only true landscape counts as horizontal; portrait and any other orientation value give
        // false.
        val horizontalMode = orientation == Configuration.ORIENTATION_LANDSCAPE
        mPresenter.loadRadio(horizontalMode)
        // The listener returns false below, so the touch still reaches the play button as usual.
        binding.playButtonTouchDetector.setOnTouchListener { _, event ->
            when (event.action) {
                // Only the DOWN that starts a tap calls retry, so a normal tap calls it once. The
                // unconsumed DOWN's later events go to the play button, not to this view.
                MotionEvent.ACTION_DOWN -> mPresenter.retry()
            }
            false
        }
        // Lets the content lay out behind the status bar while keeping insets stable.
        findViewById<View>(R.id.container)?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun finish() {
        super.finish()
        // Set after super.finish so the slide-down plays as this screen closes.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun loadSimilarRadios(service: RadioSimilarService, cache: RadioTopRepository) {
        (binding.radioList as? CleanRecyclerView<RadioItem, RadioSimilarItem>)?.let {
            list = it
            it.post {
                it.setupGridLayout(R.layout.adapter_radio_car_item, true)
                it.loadPaged(createAdapter(), service, cache, RadioCarModeTransformer(true))
            }
        }
    }

    /**
     * The presenter itself is handed out as the Player; the cast checks only the Player type, not
     * its type argument.
     */
    override fun getLifecycleHelper(): Player<Any>? = mPresenter as Player<Any>
}
