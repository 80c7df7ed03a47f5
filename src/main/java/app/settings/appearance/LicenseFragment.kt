/*
 * Shows a static licenses screen with no presenter behind it. The layout is inflated once, and its
 * text view is filled with license text read through AppUtils from the host activity and rendered
 * as HTML.
 */
package app.settings.appearance

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galtetro.app.R
import com.galtetro.app.util.AppUtils
import app.ui.audio.BaseAudioFragment

class LicenseFragment : BaseAudioFragment() {

    override fun getPresenter() = null

    override fun initPresenter() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater
            .inflate(R.layout.fragment_license, container, false)
            .apply {
                findViewById<TextView>(R.id.text).text = Html.fromHtml(AppUtils.readLicensesText(requireActivity()))
            }
}
