/*
 * Binds an ArrowIconBinding and runs component injection on the holder. A debounced tap on the
 * container replaces the current fragment with a new MyZenbevikListFragment through MainActivity.
 */
package app.rows

import adapter.BaseViewHolder
import android.view.View
import app.binding.ArrowIconBinding
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.zenbevik.presentation.view.MyZenbevikListFragment
import com.galtetro.app.ui.MainActivity

/**
 * Static row linking to the zenbevik list; it binds no data, so presenter is always null.
 */
class ZenbevikHolder(containerView: View) :
    BaseViewHolder<Nothing>(containerView) {

    override var presenter: Nothing? = null

    private lateinit var binding: ArrowIconBinding

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        binding = ArrowIconBinding.bind(containerView)

        binding.container.setOnClickListenerDebounce {
            // A new fragment is created on every tap, and the tap is ignored when
            // MainActivity.getInstance returns null.
            MainActivity.getInstance()?.replaceFragment(MyZenbevikListFragment.create())
        }

    }
}
