/*
 * Base for player fragments: it requires a host that implements MainActivityListener, holds a
 * SessionViewModel, and passes each ctaBanner change to the subclass's onAudioChanged. Expanding
 * or collapsing the bottom sheet locks or frees portrait orientation, posts a sticky PlayerState
 * on EventBus, and starts or stops the subclass's ad view.
 */
package player

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import premium.CtaPlayerBannerVo as CtaPlayerBanner
import app.ui.audio.BaseFragment
import com.galtetro.app.model.Audio
import com.galtetro.app.model.BottomSheetStateListener
import com.galtetro.app.model.PlayerState
import com.galtetro.app.ui.player.widget.AdFlipView
import com.galtetro.app.util.getFragmentComponent
import de.greenrobot.event.EventBus
import main.MainActivityListener
import viewmodel.SessionViewModel

abstract class BasePlayerFragment : BaseFragment(), BottomSheetStateListener {

    lateinit var listener: MainActivityListener

    /**
     * The factory is taken from the fragment component only when the view model is first accessed.
     */
    private val lazyStoreOwner = lazy { getFragmentComponent(this).viewModelFactory() }
    /**
     * The view model lives in this fragment's own viewModelStore, built by the component's
     * factory.
     */
    private val lazyViewModel =
        createViewModelLazy(
            SessionViewModel::class,
            { viewModelStore },
            { getSharedViewModelStore() }
        )

    private val viewModel by lazyViewModel
    private val storeOwner by lazyStoreOwner

    private fun getSharedViewModelStore() = storeOwner

    private fun observeQueue() {
        // Bound to viewLifecycleOwner so observation ends with the view; it starts from
        // onViewCreated.
        viewModel.ctaBanner.observe(viewLifecycleOwner) {
            onQueueChanged(it)
        }
    }

    private fun onQueueChanged(queue: CtaPlayerBanner?) {
        onAudioChanged(queue)
    }

    abstract fun onAudioChanged(queue: CtaPlayerBanner?)

    abstract fun getAdView(): AdFlipView?

    fun getCurrentQueue(): CtaPlayerBanner? = viewModel.ctaBanner.value

    fun playAudio(audio: Audio) {
        viewModel.selectAudio(audio)
    }

    fun clearQueue() {
        viewModel.reset()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to a host without MainActivityListener throws, so listener is always set once
        // attached.
        if (context !is MainActivityListener) throw IllegalStateException("The Player must be contains in a MainActivityListener interface")
        listener = context
    }

    override fun onBottomSheetStateChanged(expanded: Boolean) {
        if (expanded) {
            getBaseActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            // Removing the old sticky state first leaves later subscribers with only the new one.
            EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
            EventBus.getDefault().postSticky(PlayerState.SHOWING)

            // The ad view runs only while the sheet is expanded.
            getAdView()?.start()
        } else {
            getBaseActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
            EventBus.getDefault().postSticky(PlayerState.NOT_SHOWING)

            getAdView()?.stop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeQueue()
    }
}
