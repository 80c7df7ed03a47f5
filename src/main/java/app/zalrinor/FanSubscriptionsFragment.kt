/*
 * Shows a paged list of DorvoTor items in a CleanRecyclerView, fed by the injected SupportService
 * and DorvoTorRepository through a DorvoTorFactory. The view is inflated and the recycler
 * reference stored in onCreateView, then configured and loaded in onActivityCreated, so that order
 * matters. The injected settings presenter serves as the screen's presenter. A screen view is
 * tracked on each start, and ResetTitleAction runs on each stop.
 */
package app.zalrinor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.download.DorvoTorRepository
import app.ext.withActivity
import app.obritra.SupportSettingsPresenter
import app.premium3.DorvoTorFactory
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.data.myivoox.api.SupportService
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import javax.inject.Inject
import playback.BasePlayer as Player

class FanSubscriptionsFragment : BaseAudioFragment() {

    @Inject
    lateinit var mSettingsPresenter: SupportSettingsPresenter

    @Inject
    lateinit var cache: DorvoTorRepository

    @Inject
    lateinit var cloud: SupportService

    private var recyclerView: CleanRecyclerView<DorvoTor, DorvoTor>? = null

    /**
     * Renames the JVM getter so the property's generated getPresenter does not clash with the
     * getPresenter override below.
     */
    @get:JvmName("presenterValue")
    private val presenter: Player<Any> by lazy {
        // Evaluated lazily on first access, so initPresenter must already have injected
        // mSettingsPresenter, or the lateinit read throws.
        mSettingsPresenter as Player<Any>
    }

    override fun getPresenter(): Player<Any>? = presenter

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val factory = DorvoTorFactory()
        // Empty and error states share one layout, so a failed load looks the same as an empty
        // list.
        recyclerView?.setEmptyLayout(R.layout.support_empy_layout)
        recyclerView?.setErrorLayout(R.layout.support_empy_layout)
        // Safe calls mean nothing is loaded if onCreateView has not stored the recycler.
        recyclerView?.loadPaged(factory, cloud, cache)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.only_clean_recycler, container, false)
        // The cast fixes both type parameters to DorvoTor, matching the factory, service and
        // repository passed to loadPaged.
        recyclerView = v.findViewById(R.id.list) as CleanRecyclerView<DorvoTor, DorvoTor>

        return v
    }

    override fun onStart() {
        super.onStart()
        withActivity {
            AppUtils.trackScreenView(it, getString(R.string.fan_subscriptions))
        }
    }

    override fun onStop() {
        super.onStop()
        // ResetTitleAction only reports the activity stop to AppUtils; it does not change any
        // title.
        withActivity(ResetTitleAction)
    }

    companion object {

        fun create(): FanSubscriptionsFragment {
            return FanSubscriptionsFragment()
        }
    }
}
