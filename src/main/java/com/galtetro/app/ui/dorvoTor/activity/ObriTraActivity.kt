/*
 * A screen that shows a podcast image with support and cancel buttons and leaves every decision to
 * ObriTraPresenter. onCreate copies the intent extras into the presenter through its setters,
 * calls load, and wires both buttons to it. The presenter then drives the screen back through the
 * view methods here: progress, button visibility, image, support text, web view, login, loading
 * dialog and closing. mPresenter is lateinit, so it must be injected before onCreate reaches its
 * first setter, or the read throws.
 */
package com.galtetro.app.ui.dorvoTor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.dorvoTor.presenter.ObriTraPresenter
import com.galtetro.app.ui.login.LoginMainActivity
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.util.BatchAnalytics
import com.galtetro.app.util.BatchEvent
import com.galtetro.app.util.DialogUtils
import com.squareup.picasso.Picasso
import torvenor.bajoca.lib.setVisible
import kotlinx.android.synthetic.main.activity_fan_conversion.*

class ObriTraActivity : ParentActivity(), ObriTraPresenter.ObriTraView {

    companion object {
        /**
         * With the default arguments the screen starts with no pending comment and uses the POST
         * comment type.
         */
        fun newIntent(context: Context, podcastId: Long, pendingComment: Boolean = false, fromAudio: Boolean = false): Intent {
            val intent = Intent(context, ObriTraActivity::class.java)
            intent.putExtra("PODCAST_ID", podcastId)
            intent.putExtra("PENDING_COMMENT", pendingComment)
            intent.putExtra("FROM_AUDIO", fromAudio)
            return intent
        }

        /**
         * Sets the same extras as newIntent with fromAudio true, so the comment type is always
         * AUDIO. It also sets FROM_CONTEXT, which makes returnPodcastResult hand the podcast back
         * to the caller.
         */
        fun newFromContextIntent(context: Context, podcastId: Long): Intent {
            val intent = Intent(context, ObriTraActivity::class.java)
            intent.putExtra("PODCAST_ID", podcastId)
            intent.putExtra("PENDING_COMMENT", false)
            intent.putExtra("FROM_AUDIO", true)
            intent.putExtra("FROM_CONTEXT", true)
            return intent
        }
    }

    lateinit var mPresenter: ObriTraPresenter

    private var loadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        setContentView(R.layout.activity_fan_conversion)
        // A missing PODCAST_ID extra gives the presenter 0.
        mPresenter.setPodcastId(intent.getLongExtra("PODCAST_ID", 0))
        mPresenter.setPendingComment(intent.getBooleanExtra("PENDING_COMMENT", false))
        mPresenter.setCommentType(if (intent.getBooleanExtra("FROM_AUDIO", false)) Comment.Type.AUDIO else Comment.Type.POST)
        mPresenter.load()
        supportButton.setOnClickListener { mPresenter.onSupportClicked() }
        cancelButton.setOnClickListener { mPresenter.onCancelClicked() }
    }

    // The exit animation is applied after super.finish. Every way out of the screen passes through
    // here, including closeScreen and returnPodcastResult.
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun injectDependencies() {
        GaltetroApplication.component().activityComponent(this)
                .inject(this)
    }

    override fun getPresenter(): BasePresenter<*> {
        return mPresenter
    }

    override fun isBackEnabled(): Boolean {
        return false
    }

    override fun openWebView(url: String, podcastId: Long) {
        // The pending flag comes from the launching intent's extra, not from the presenter.
        startActivity(WebViewActivity.newIntent(this, url, podcastId, intent.getBooleanExtra("PENDING_COMMENT", false)))
        // Tracking happens only when the podcast loads locally. A null result skips the analytics
        // event.
        Podcast.load(Podcast::class.java, podcastId)?.let {
            BatchAnalytics.track(BatchEvent.VISITED_FAN_PODCAST, it.name)
        }
    }

    // super is not called, so the system back action never closes the screen by itself; the
    // presenter decides.
    override fun onBackPressed() {
        mPresenter.onBackPressed()
    }

    override fun closeScreen() {
        finish()
    }

    override fun returnPodcastResult(podcast: Podcast) {
        // Only FROM_CONTEXT launches get a result: the podcast is added to this activity's own
        // launching intent and returned with RESULT_CANCELED. Other launches just finish with no
        // result set.
        if (intent.getBooleanExtra("FROM_CONTEXT", false)) {
            intent.putExtra("PODCAST_RESULT", podcast)
            setResult(Activity.RESULT_CANCELED, intent)
        }
        finish()
    }

    override fun showPaymentError() {
        Toast.makeText(this, R.string.error_payment, Toast.LENGTH_SHORT).show()
    }

    override fun setProgressVisible(visible: Boolean) {
        progress.setVisible(visible)
    }

    override fun setButtonsVisible(visible: Boolean) {
        // INVISIBLE hides both buttons but keeps their layout space.
        supportButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        cancelButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showPodcastImage(imageUrl: String) {
        Picasso.with(this)
                .load(imageUrl)
                .placeholder(R.drawable.ic_avatar)
                .fit()
                .centerCrop()
                .into(podcastImage)
    }

    override fun setSupportText(textRes: Int) {
        supportButton.setText(getString(textRes))
    }

    override fun openLogin() {
        startActivity(LoginMainActivity.newLogoutIntent(this))
    }

    override fun showLoadingDialog() {
        loadingDialog = DialogUtils.createProgressDialog(this, R.string.dialog_loading)
    }

    override fun hideLoadingDialog() {
        // The safe call does nothing when no dialog is held. Clearing the field ends the link to a
        // dialog that was already dismissed.
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
