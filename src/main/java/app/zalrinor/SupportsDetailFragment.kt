/*
 * Shows the details of one fan support subscription handed in through the fragment arguments,
 * acting as the view side of FanSupportDetailPresenter. newInstance stores the subscription in the
 * arguments. onViewCreated fills the header, sizes the collapsing toolbar for the status bar, then
 * asks the injected presenter to load the subscription. The presenter calls back into the set and
 * show methods to fill in text, colour and visibility. Button clicks go back to the presenter,
 * which may in turn call showSupportDialog or openPodcast. Screen views are tracked in onStart and
 * onResume, and a stop event is sent in onStop.
 */
package app.zalrinor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.binding.DetailSupportBinding
import app.ext.getAttrColor
import app.ext.showToast
import app.ext.withActivity
import app.ext.withContext
import app.obritra.FanSupportDetailPresenter
import app.solvedex.ObriTraNavigator
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.model.DorvoTor
import playback.BasePlayer as Presenter
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.showDialog
import com.galtetro.app.util.AppUtils.trackActivityStop
import com.galtetro.app.util.AppUtils.trackScreenView
import torvenor.bajoca.lib.getStatusBarHeight
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SupportsDetailFragment : BaseAudioFragment(), FanSupportDetailPresenter.FanSupportDetailView {

    @Suppress("UNCHECKED_CAST")
    private val lazyPresenter by lazy { mPresenter as Presenter<Any> }
    private var _binding: DetailSupportBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws, for
     * example if a presenter callback arrives after the view is gone.
     */
    private val binding get() = _binding!!

    private val dorvoTor by lazy {
        // Read once and cached; throws if the fragment was built without the
        // EXTRA_FAN_SUBSCRIPTION argument that newInstance supplies.
        arguments?.getParcelable<DorvoTor>("EXTRA_FAN_SUBSCRIPTION")!!
    }

    override fun getPresenter() = lazyPresenter

    @Inject
    lateinit var mPresenter: FanSupportDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DetailSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Main) { getDataManager().trackScreen("SupportsDetailFragment") }
    }

    override fun onStart() {
        super.onStart()
        withActivity { activity ->
            (when (dorvoTor.status) {
                DorvoTor.Status.ACTIVE -> getString(R.string.active_support_FS)
                DorvoTor.Status.FINISHED -> getString(R.string.active_until_support_FS)
                DorvoTor.Status.UNACTIVE -> getString(R.string.cancelled_support_FS)
            }).let {
                trackScreenView(activity, it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        withActivity {
            trackActivityStop(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.fabLayout.setImage(dorvoTor.image)
        binding.fabLayout.setTitle(dorvoTor.title)

        (activity as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (activity as AppCompatActivity).supportActionBar?.title = ""

        // Falls back to 0 when no activity is attached, which leaves both heights below at their
        // dimension values.
        val paddingTop = activity?.getStatusBarHeight() ?: 0

        val params = binding.fabLayout.collapsingToolbar.layoutParams
        // For example, with fan_appbar_height at 200 px and a 24 px status bar, the collapsing
        // toolbar becomes 224 px, and the spacer on the next line grows by the same 24 px so
        // content stays below the status bar.
        params.height = resources.getDimensionPixelSize(R.dimen.fan_appbar_height) + paddingTop
        binding.fabLayout.collapsingToolbar.layoutParams = params
        binding.fabLayout.toolbarSpace.layoutParams.height += paddingTop

        binding.toolbar.setupToolbarForFragment(dorvoTor.title, this, true, true)

        // Loading starts only after the views exist, because the presenter's callbacks write
        // straight into binding.
        mPresenter.loadSubscription(dorvoTor)

        binding.supportAgainButton.setOnClickListener { mPresenter.openPodcast() }
        // This button does not cancel directly; the presenter calls back showSupportDialog, and
        // only its confirm button reaches finishSupport.
        binding.buttonDescriptionValid.setOnClickListener {
            mPresenter.showSupportDialog()
        }
    }

    override fun showSupportDialog() {
        withContext {
            // The title and the confirm button share the cancel_support text; the "no" button just
            // closes the dialog without calling the presenter.
            it.showDialog(getString(R.string.cancel_support),
                getString(R.string.dialog_pay_down),
                okButton = getString(R.string.cancel_support),
                cancelButton = getString(R.string.dialog_button_no),
                onPositiveClick = {
                    mPresenter.finishSupport()
                })
        }
    }

    override fun showPaypalAccount(paypalAccount: String) {
        binding.paypalDescription.text = paypalAccount
    }

    override fun setDateColor(color: Int) {
        withContext {
            binding.descriptionValid.setTextColor(it.getAttrColor(color))
        }
    }

    override fun setFinishedVisible(visible: Boolean) {
        binding.supportAgainButton.setVisible(visible)
    }

    override fun setStatusText(supportTitle: String) {
        binding.infoTitle.text = supportTitle
    }

    override fun setAmountText(amount: String) {
        binding.priceText.text = amount
    }

    override fun openPodcast(id: Long) {
        withContext {
            ObriTraNavigator.startObriTraTracked(context = it, id = id)
        }
    }

    override fun setCancelVisible(visible: Boolean) {
        binding.buttonDescriptionValid.setVisible(visible)
    }

    override fun setActiveVisible(visible: Boolean) {
        binding.moreDescriptionValid.setVisible(visible)
    }

    override fun setThirdLine(supportUntil: String) {
        binding.descriptionValid.text = supportUntil
    }

    override fun showError(text: String) {
        withContext {
            it.showToast(text, Toast.LENGTH_SHORT)
        }
    }

    companion object {

        /**
         * Use this factory instead of the constructor, so that the argument read lazily by
         * dorvoTor is present.
         */
        fun newInstance(dorvoTor: DorvoTor): SupportsDetailFragment {
            val fragment = SupportsDetailFragment()
            val args = Bundle()
            // Same key as the lazy read of dorvoTor.
            args.putParcelable("EXTRA_FAN_SUBSCRIPTION", dorvoTor)
            fragment.arguments = args
            return fragment
        }
    }
}
