/*
 * Lets the user pick a duration on a circular clock picker and carries it on to category
 * selection. setupSeekBar starts the picker at 20 with a matching bearing, and onProgressChanged
 * snaps each change to steps of five while updating the text and the portion bearing. The
 * categories button passes the picked minutes, or 60 for zero, to SurpriseCategoriesFragment.
 * updateLayout sizes the containers by orientation and, in portrait, pads the header and footer
 * from measured view positions on a handler that can be canceled. The binding lives between
 * onCreateView and onDestroyView, and the page tracker view model follows resume, pause and view
 * teardown.
 */
package explore

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.visibleBottom
import com.galtetro.app.util.visibleTop
import com.galtetro.app.widget.CircularClockSeekBar
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.util.cancel
import com.galtetro.app.R
import javax.inject.Inject
import app.ui.audio.BaseAudioFragment
import app.binding.SurpriseBinding
import app.ext.setOnClickListenerDebounce
import theme.FeatureRegistry
import de.greenrobot.event.EventBus
import playback.BasePlayer as Presenter
import app.screen.ScreenView
import app.di.session.PageTrackerViewModel
import app.surprise2.SurpriseMePresenter

class SurpriseMeTimeFragment :
        BaseAudioFragment(),
    ScreenView,
    CircularClockSeekBar.CircularClockSeekBarListener {

    override val screenTitle: String
        get() =
            requireContext().getString(R.string.menu_supriseme)

    @Inject
    lateinit var mPresenter: SurpriseMePresenter

    /**
     * Built from the fragment component's view model factory, which is resolved lazily on first
     * use.
     */
    private val viewModel: PageTrackerViewModel by viewModels(factoryProducer = { activityFactory })

    val basePresenter: Presenter<Any> by lazy {
        mPresenter as Presenter<Any>
    }

    override fun getPresenter(): Presenter<Any>? = basePresenter

    private var hideHandler: Handler? = null
    private var _binding: SurpriseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    private val activityFactory by lazy { getFragmentComponent().viewModelFactory() }

    override fun onSeekStart(seekBar: CircularClockSeekBar?) = Unit

    override fun onSeekStop(seekBar: CircularClockSeekBar?) = Unit

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val darkMode = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
        binding.toolbarContainer.toolbar.setupToolbarForFragment(getString(R.string.menu_supriseme), this, darkMode, true)

        (getHostActivity() as? MainActivity)?.updateStatusBar(true)
        setupSeekBar()
        updateLayout(resources.configuration)
        // Tracks the portion bearing, then opens categories with the picked minutes. Zero progress
        // is sent as 60, matching the text onProgressChanged shows for zero.
        binding.categoriesButton.setOnClickListenerDebounce {
            mPresenter.trackVolume(binding.portionView.bearing)
            (getHostActivity() as MainActivity).replaceFragment(
                SurpriseCategoriesFragment.newInstance(binding.timePicker.progress.takeIf { it != 0 } ?: 60))
        }
    }

    private fun updateLayout(configuration: Configuration, delayed: Boolean = false) {
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Landscape gives both containers a fixed height and clears the portrait padding.
                // The reset is posted to headerText's queue, so it runs after work already queued
                // there.
                binding.container.layoutParams.height =
                        resources.getDimensionPixelSize(R.dimen.surpriseme_height)
                binding.secondaryContainer.layoutParams.height =
                        resources.getDimensionPixelSize(R.dimen.surpriseme_height)

                binding.headerText.post { resetPadding() }
            }
            else -> {
                // Only a configuration change passes delayed, so measuring waits 500 ms there; the
                // first layout runs with no delay.
                val delay = if (delayed) 500L else 0L
                binding.container.layoutParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
                binding.secondaryContainer.layoutParams.height =
                        ViewGroup.LayoutParams.MATCH_PARENT
                // The handler is kept so onDestroy and onDestroyView can cancel a pending run.
                // isAdded stops the block from touching views once the fragment is detached.
                hideHandler = after(delay) {
                    if (isAdded && binding.timePicker != null && binding.headerText != null
                            && binding.footer != null) {
                        // Each padding is the gap between the picker and the header or footer
                        // divided by 1.5. For example, a 300 px gap gives 200 px.
                        binding.headerText.setPadding(0, (binding.timePicker.visibleTop
                                .minus(binding.headerText.visibleBottom)).div(1.5).toInt(), 0, 0)
                        binding.footer.setPadding(0, 0, 0, (binding.footer.visibleTop
                                .minus(binding.timePicker.visibleBottom)).div(1.5).toInt())
                    }
                }
            }
        }
    }

    private fun resetPadding() {
        binding.apply {
            headerText.setPadding(0, 0, 0, 0)
            footer.setPadding(0, 0, 0, 0)

        }
    }

    private fun setupSeekBar() {
        // Bearing 90 matches what onProgressChanged computes for progress 20: 30 * (20 / 5 - 1).
        binding.portionView.bearing = 90f
        binding.timePicker.progress = 20
        binding.selectedTimeText.text = "${binding.timePicker.progress}"
        binding.timePicker.setOnSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: CircularClockSeekBar?, progress: Int, fromUser: Boolean) {
        // Snaps the picker to steps of five minutes; zero is shown as 60
        val number = Math.round((progress.toDouble() / 5)) * 5
        binding.timePicker.progress = number.toInt() / 5 * 5
        if (number.toInt() / 5 == 0) {
            binding.selectedTimeText.text = "60"
        } else binding.selectedTimeText.text = "${number.toInt() / 5 * 5}"
        // The bearing uses the raw progress with integer division, not the snapped value. Progress
        // 22 gives 30 * (4 - 1) = 90, and progress 0 to 4 gives -30.
        binding.portionView.bearing = (30 * (progress / 5 - 1)).toFloat()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(getHostActivity(), getString(R.string.surprise_me))
    }
    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getHostActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = SurpriseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Posts a FeaturedGalleryReset on the default EventBus before teardown.
        EventBus.getDefault().post(FeaturedGalleryReset())
        hideHandler?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Closes page tracking together with the view.
        viewModel.close()
        // The pending padding work is canceled before _binding is cleared, so the delayed block
        // cannot read binding once it is null.
        hideHandler?.cancel()
        super.onDestroyView()
        _binding = null
    }

    override fun refresh() {
        // Forwards to the view model's handling of a return from the player.
        viewModel.onBackFromPlayer()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes delayed, so portrait padding is measured 500 ms after the new configuration.
        updateLayout(newConfig, true)
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        requestAd()
    }

    private fun requestAd() {
        // Restarts page tracking under the screen title on every resume.
        viewModel.withTitle(screenTitle).onResume(this, getHostActivity())
    }

    companion object
}
