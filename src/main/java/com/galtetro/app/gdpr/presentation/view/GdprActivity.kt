/*
 * Shows a consent screen that waits for the view model to deliver a GdprResponse, binds its text
 * into one of two layouts chosen by a preference flag, and then reveals the content while hiding
 * the progress bar. An error event only hides the progress bar and shows a toast. Accepting sends
 * the accept to the view model and finishes with RESULT_OK. A finger lift on a scrollable scroll
 * view marks the consent accepted, and tapping the read-more link marks it declined and opens a
 * web view. Back press shows a dialog instead of leaving the screen.
 */
package com.galtetro.app.gdpr.presentation.view

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.R.id as ResourceIds
import com.galtetro.app.data.main.data.GdprResponse
import com.galtetro.app.ui.WebViewActivity
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.trackActivityStop
import com.galtetro.app.util.trackScreenView
import com.galtetro.core.user.UserPreferences
import dialog.DialogBuilder
import app.ext.getAttrColor
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.util.AndroidVersion
import app.util.canScroll
import app.gdpr.presentation.GdprViewModel
import javax.inject.Inject

class GdprActivity : AppCompatActivity() {

    /**
     * viewModels calls the factory producer only on first access of viewModel, so the activity
     * component is resolved then and not at construction.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy { getActivityComponent().viewModelFactory() }
    private val viewModel by viewModels<GdprViewModel>(factoryProducer = { viewModelFactory })
    @Inject
    lateinit var userPreferences: UserPreferences
    /**
     * Each view is looked up on first access and cached, including a null result, so the first
     * access must come after setContentView in onCreate.
     */
    private val acceptButton by lazy { findViewById<Button>(ResourceIds.accept) }
    private val scrollView by lazy { findViewById<ScrollView>(ResourceIds.gdprScrollView) }
    private val container by lazy { findViewById<View>(ResourceIds.gdprContainer) }
    private val bottomInputs by lazy { findViewById<View>(ResourceIds.bottomInputs) }
    private val readMoreLink by lazy { findViewById<TextView>(ResourceIds.readMore) }
    private val titleView by lazy { findViewById<TextView>(ResourceIds.gdprTitle) }
    private val bodyView by lazy { findViewById<TextView>(ResourceIds.gdprBody) }
    private val subtitleView by lazy { findViewById<TextView>(ResourceIds.gdprSubtitle) }
    private val readMoreTextView by lazy { findViewById<TextView>(ResourceIds.readMoreText) }
    private val progressBar by lazy { findViewById<View>(ResourceIds.progressBar) }


    /**
     * Injection runs in the constructor, so userPreferences is already set when onCreate reads it
     * to pick the layout.
     */
    init {
        GaltetroApplication.appComponent().component(this).inject(this)
    }

    private fun configureWindow() {
        // These flags let content draw behind the status bar, and the bar itself is made
        // transparent.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun finishWithResult() {
        // The view model's first-open value is returned to the caller under "from_deep_link" on
        // the launching intent.
        intent.putExtra("from_deep_link", viewModel.getFirstOpen())
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same flag also picks the binding branch in bindResponse, so the layout and the bound
        // fields must stay in step.
        setContentView(if (userPreferences.isNewGdprAbTest) R.layout.ab_test_activity_gdpr else R.layout.activity_gdpr)
        configureWindow()
        observeViewModel()
        setupListeners()
    }

    override fun onStart() {
        super.onStart()
        trackScreenView(getString(R.string.gdpr_title))
    }

    override fun onStop() {
        super.onStop()
        trackActivityStop()
    }

    private fun observeViewModel() {
        viewModel.getGdprResponse().observe(this) { onResponse(it) }
        viewModel.getErrorEvent().observe(this) { onError(it) }
    }

    private fun setupListeners() {
        // In a single debounced click, the accept is sent and then the activity finishes.
        acceptButton?.setOnClickListenerDebounce {
            viewModel.sendGdprAccept()
            finishWithResult()
        }
        // Accepted is marked on every finger lift while the content can still scroll, so it may
        // fire more than once. Returning false lets the scroll view keep handling the touch.
        scrollView?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && scrollView?.canScroll() == true) {
                viewModel.markAccepted()
                v.performClick()
            }
            false
        }
    }

    /**
     * super is not called, so back never closes the screen directly, and only the cancel button
     * has an action.
     */
    override fun onBackPressed() {
        DialogBuilder(this)
            .setMessage(R.string.gdpr_dialog_body)
            .setOkButtonText(R.string.gdpr_dialog_ok)
            .setCancelButtonText(R.string.gdpr_dialog_cancel)
            .setCancelButtonCallback {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(AndroidVersion.GDPR_DIALOG_URL)
                startActivity(intent)
            }
            .create()
            .show()
    }

    private fun bindResponse(response: GdprResponse) {
        // The new layout gets a styled title, a trimmed subtitle and footer, and an underlined
        // link, while the old one gets the raw title and link text.
        if (userPreferences.isNewGdprAbTest) {
            titleView?.text = styleTitle(response.title)
            subtitleView?.text = response.subtitle.trim()
            bodyView?.text = response.body?.trim()
            readMoreTextView?.text = response.footer?.trim()
            readMoreLink?.text = underlineLink(response.linkText)
        } else {
            titleView?.text = response.title
            bodyView?.text = response.body?.trim()
            readMoreLink?.text = response.linkText
        }
        readMoreLink?.setOnClickListener {
            viewModel.markDeclined()
            // When the response has no link, the URL falls back to a string resource.
            val url = response.link ?: getString(R.string.gdpr_read_more_link)
            val title = getString(R.string.gdpr_webview_more)
            startActivity(WebViewActivity.createTitleIntent(this, url, title))
        }
    }

    private fun underlineLink(text: String): SpannableString {
        val string = SpannableString(text)
        // The underline spans the whole text; for "More" that is indices 0 to 4.
        string.setSpan(UnderlineSpan(), 0, text.length, 0)
        return string
    }

    private fun styleTitle(title: String): SpannableString {
        // Every "#" is stripped before the span indices are computed, so "a#b" becomes "ab".
        val text = title.replace("#", "")
        val string = SpannableString(text)
        val galtetroName = resources.getString(R.string.galtetro_app_name)
        // Only the first occurrence of the app name is colored, using a theme attribute color.
        string.setSpan(ForegroundColorSpan(getAttrColor(R.attr.colorComGdprGaltetroTextTitleSecondary)), text.indexOf(galtetroName), text.indexOf(galtetroName) + galtetroName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    private fun onResponse(response: GdprResponse) {
        bindResponse(response)
        // The content and inputs become visible only after the response is bound.
        container?.visibility = View.VISIBLE
        bottomInputs?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
    }

    /**
     * The Boolean value is not read, so any error emission hides the progress bar and shows the
     * same toast.
     */
    private fun onError(error: Boolean) {
        progressBar?.visibility = View.GONE
        Toast.makeText(this, R.string.erro_job_connection, Toast.LENGTH_LONG).show()
    }

    companion object
}
