/*
 * Shows the GDPR consent screen, whose title, body and read-more texts come from GdprPresenter
 * through its View callbacks. Back and the toolbar close icon never leave the screen. Both open a
 * dialog whose positive button sends the user to an external page. Accepting goes through the
 * presenter, and finishWithResult then closes the screen with RESULT_OK.
 */
package com.galtetro.app.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.GdprPresenter
import com.galtetro.app.util.AndroidVersion
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogUtils
import com.galtetro.app.util.Injector
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.show
import torvenor.bajoca.lib.showDialog
import torvenor.bajoca.lib.toast
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_gdpr.*

/**
 * GDPR activity
 */

class GdprActivity : ParentActivity(), GdprPresenter.View {

    @Inject
    lateinit var presenter: GdprPresenter

    // Holds the dialog opened by showLoading so hideLoading can dismiss it; it is null while no
    // dialog is showing.
    private var loadingDialog: AlertDialog? = null


    override fun injectDependencies() = Injector.getComponent(this).inject(this)

    override fun getBasePresenter(): BasePresenter<*> = presenter

    override fun isDrawerEnabled() = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views written by the View callbacks belong to this layout, so the layout is set
        // before the presenter starts.
        setContentView(R.layout.activity_gdpr)

        presenter.initialize()
    }

    override fun onStart() {
        super.onStart()
        AppUtils.onScreenStart(this, getString(R.string.gdpr_title))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.onScreenStop(this)
    }


    // The close icon set in setupToolbar arrives as android.R.id.home. Every item is reported as
    // handled, so nothing falls through to the default behaviour.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home) {
            showGdprDialog()
        }
        return true
    }

    // super is not called, so the back key opens the dialog instead of finishing the activity.
    override fun onBackPressed() {
        showGdprDialog()
    }


    // The positive button fires an ACTION_VIEW intent for the GDPR URL; the screen itself stays
    // open underneath.
    fun showGdprDialog() {
        showDialog(
                messageId = R.string.gdpr_dialog_body,
                positiveButtonLabel = R.string.gdpr_dialog_ok,
                negativeButtonLabel = R.string.gdpr_dialog_cancel,
                positiveListener = {
                    val intent = Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AndroidVersion.GDPR_DIALOG_URL))
                    startActivity(intent)
                })
    }

    override fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)

        setTitle(R.string.gdpr_title)
    }

    override fun setupListeners() {
        accept.onClick { presenter.onAcceptClicked() }

        other.onClick {
            startActivity(WebViewActivity.createIntent(this@GdprActivity, "https://support.example/hc/es-es/articles/360000958849-Informaci\u00f3n-sobre-tus-opciones-de-privacidad", getString(R.string.gdpr_webview_other)))
        }

        readMore.onClick {
            // A URL from the presenter wins; when it returns null, the link from string resources
            // is used.
            val url = presenter.readMoreUrl() ?: getString(R.string.gdpr_read_more_link)
            val title = getString(R.string.gdpr_webview_more)

            startActivity(WebViewActivity.createIntent(this@GdprActivity, url, title))
        }
    }


    override fun showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(this, R.string.dialog_loading)
    }

    // Does nothing when no dialog is showing, and clears the reference so a later call cannot
    // dismiss the same dialog again.
    override fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showInputs() {
        // The inputs and the read-more link appear only after the presenter asks for them.
        bottomInputs.show()
        readMore.show()
    }

    override fun showToast(messageRes: Int) = toast(messageRes)

    override fun showGdprTitle(text: String) {
        gdprTitle.setText(text)
    }

    override fun showGdprBody(text: String) {
        gdprBody.setText(text)
    }

    override fun showReadMore(text: String) {
        readMore.setText(text)
    }

    override fun finishWithResult() {
        // Returns the intent that started this activity as the result data.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
