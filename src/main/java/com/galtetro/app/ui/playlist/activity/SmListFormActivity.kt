/*
 * Presents the smart-list form with a slide-up entry, a slide-to-bottom exit and a close icon in
 * place of an up arrow. newIntent passes no configuration. The form strategy that supplies the
 * title and the SmListFormFragment that is shown both depend only on the strategy factory.
 */
package com.galtetro.app.ui.playlist.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.ui.audiolist.BaseSmartListFragment
import app.ui.audiolist.SmListFormFragment
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFormStrategy
import com.galtetro.app.ui.playlist.fragment.smartlist.StrategyFactory
import com.galtetro.app.util.setupToolbar

class SmListFormActivity : SmParentActivity() {

    /**
     * Derived from the inherited strategyFactory rather than from an extra. It is null when there
     * is no factory, which leaves the title empty.
     */
    private val formStrategy: SmListFormStrategy? by lazy { strategyFactory?.createFormStrategy() }

    private val toolbar: Toolbar? by lazy { findViewById<Toolbar>(R.id.listToolbar) }

    override val enterTransition: Pair<Int, Int> get() = Pair(R.anim.slide_in_up, R.anim.stay)

    override val exitTransition: Pair<Int, Int> get() = Pair(R.anim.stay, R.anim.exit_to_bottom)

    override val toolbarTitle: String get() = formStrategy?.let { getString(it.getTitleRes()) } ?: ""

    override val showsHomeAsUp: Boolean get() = false

    override fun createFragment(
        configuration: SmartListConfiguration?,
        factory: StrategyFactory?
    ): BaseSmartListFragment? = factory?.let { SmListFormFragment.newInstance(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy toolbar is first looked up here, after super.onCreate. If the layout has no
        // listToolbar, the ?. call skips the setup.
        toolbar?.setupToolbar(toolbarTitle, this, backButtonImage = R.drawable.ic_close_mode)
    }

    companion object {

        fun newIntent(context: Context, smStrategyFactory: StrategyFactory): Intent {
            return SmParentActivity.newIntent(
                context, null, smStrategyFactory,
                SmListFormActivity::class.java
            )
        }
    }
}
