/*
 * Legal settings screen with two rows. The privacy row logs a settings analytics event and opens
 * the privacy page with an ACTION_VIEW intent. The license row opens SettingsLicenseActivity.
 * Clicks go through a debounced listener. Both actions run inside withContext, which supplies the
 * context they use.
 */
package app.settings.appearance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.LegalSettingsBinding
import app.ext.setOnClickListenerDebounce
import app.ext.withContext
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.ui.settings.activity.SettingsLicenseActivity
import com.galtetro.app.util.AppUtils
import playback.Player

class PrivacyLicenseFragment: BaseAudioFragment() {

	private var _binding: LegalSettingsBinding? = null
	/**
	 * Valid only between onCreateView and onDestroyView; reading it at any other time throws.
	 */
	private val binding get() = _binding!!


	override fun getPresenter(): Player<Any>? {
		return null
	}

	override fun initPresenter() {
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		_binding = LegalSettingsBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.clPrivacy.setOnClickListenerDebounce {
			withContext {
				AppUtils.trackEvent(
					it,
					R.string.settings_category,
					R.string.settings_action_privacy
				)
				// Tracking runs first, so the event is recorded before the external viewer is
				// launched.
				startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/_ix.html")))
			}
		}

		binding.clLicense.setOnClickListenerDebounce {
			withContext {
				// The license screen is built from the context that withContext supplies, not from
				// the fragment itself.
				startActivity(SettingsLicenseActivity.createIntent(it))
			}
		}
	}
}
