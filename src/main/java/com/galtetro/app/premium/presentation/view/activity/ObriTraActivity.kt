/*
 * Hosts a flow driven by the injected ObriTraPresenter. onCreate copies the Intent extras into the
 * presenter and starts it with reset2. The presenter then answers through the ObriTraView
 * callbacks, showFragment to place content and showErrorMessage to close. Back presses and
 * OnActionListener actions are routed to the presenter rather than handled here.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Comment
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

import callback.OnActionListener
import app.obritra.ObriTraPresenter
import playback.Player

import android.os.Bundle

import javax.inject.Inject

class ObriTraActivity : ParentActivity(), ObriTraPresenter.ObriTraView,
    OnActionListener {

    /**
     * Yields null when the extra was never put, as createFromContextIntent does.
     */
    private val customEventFactory by lazy {
        intent.extras?.getParcelable<CustomFirebaseEventFactory>("CUSTOM_EVENT_FACTORY")
    }

    /**
     * The as? cast gives null both when the extra is absent and when it holds another type.
     */
    private val originScreen by lazy {
        val origin = intent.extras?.getSerializable("ORIGIN_SCREEN")
        origin as? WebViewFragment.Origin
    }

    private var transitionDone = false

    /**
     * This is lateinit, so reading it before injection throws. onCreate reads it only after
     * super.onCreate.
     */
    @Inject
    lateinit var presenter: ObriTraPresenter

    override fun getLifecycleHelper(): Player<Any> =
        presenter as Player<Any>

    override fun getThemeResId(): Int? =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null

    override fun injectDependencies() {
        GaltetroApplication.getInstance().getComponent(this).inject(this)
    }

    /**
     * replace drops whatever fragment flContent held, so each call leaves one fragment.
     */
    override fun showFragment(contentFragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, contentFragment)
                .commit()
    }

    /**
     * Restarts the presenter with the same reset2 call that onCreate ends with.
     */
    override fun onAction() {
        presenter.reset2()
    }

    override fun showErrorMessage() {
        finish()
    }

    override fun hasDarkTheme(): Boolean =
        transitionDone

    /**
     * The exit animation is set after every finish, including the one from showErrorMessage.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    /**
     * Back does not close the activity directly. The presenter decides through showError.
     */
    override fun onBackPressed() {
        presenter.showError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These are set before reset2 so the presenter sees them when it starts.
        presenter.customEventFactory = customEventFactory
        presenter.origin = originScreen

        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        setContentView(R.layout.background_loading)

        // Defaults to 0 when the extra is missing.
        presenter.podcastId = intent.getLongExtra("PODCAST_ID", 0)
        presenter.fromDeepLink = intent.getBooleanExtra("PENDING_COMMENT", false)
        // FROM_AUDIO true gives Comment.Type.AUDIO. A missing or false value gives POST.
        presenter.commentType = if (intent.getBooleanExtra("FROM_AUDIO", false)) Comment.Type.AUDIO else Comment.Type.POST

        presenter.reset2()
    }

    companion object {
        /**
         * CUSTOM_EVENT_FACTORY is put only when the factory is non-null, while ORIGIN_SCREEN is
         * put even when it is null.
         */
        fun createIntent(
                context: Context,
                podcastId: Long,
                pendingComment: Boolean = false,
                fromAudio: Boolean = false,
                factory: CustomFirebaseEventFactory? = null,
                origin: WebViewFragment.Origin? = null
        ) = Intent(context, ObriTraActivity::class.java).apply {
            putExtra("PODCAST_ID", podcastId)
            putExtra("PENDING_COMMENT", pendingComment)
            putExtra("FROM_AUDIO", fromAudio)
            factory?.let { putExtra("CUSTOM_EVENT_FACTORY", factory) }
            putExtra("ORIGIN_SCREEN", origin)
        }

        /**
         * Builds an audio-type Intent without a factory or origin, so both lazy values above read
         * null.
         */
        fun createFromContextIntent(context: Context, podcastId: Long) =
                Intent(context, ObriTraActivity::class.java).apply {
                    putExtra("PODCAST_ID", podcastId)
                    putExtra("PENDING_COMMENT", false)
                    putExtra("FROM_AUDIO", true)
                    putExtra("FROM_CONTEXT", true)
                }
    }
}
