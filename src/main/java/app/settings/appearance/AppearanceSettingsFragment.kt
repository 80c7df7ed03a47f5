/*
 * Lets the user switch between light and dark themes. The radio group is first set from whichever
 * theme flag is enabled. Each later pick applies the theme at once through ThemeFeatureProvider
 * and is remembered, so hasThemeChanged can report a change. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package app.settings.appearance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentSettingsAppearanceBinding
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.util.getFragmentComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.Player
import theme.ThemeFeatureProvider
import theme.isEnabled
import javax.inject.Inject

class AppearanceSettingsFragment : BaseAudioFragment() {

	private var _binding: FragmentSettingsAppearanceBinding? = null
	/**
	 * Throws if read outside the onCreateView to onDestroyView window, because _binding is null
	 * there.
	 */
	private val binding get() = _binding!!

	@Inject lateinit var appPreferences: AppPreferences

	private val themeManager by lazy { ThemeFeatureProvider(GaltetroApplication.getInstance()) }
	private var initialFlag: FeatureFlag? = null
	private var selectedFlag: FeatureFlag? = null

	/**
	 * True only when a theme was picked and it differs from the starting one; for example,
	 * starting on DARK and picking LIGHT then DARK gives false. If neither flag was enabled at
	 * first, any pick counts as a change.
	 */
	fun hasThemeChanged(): Boolean {
		return selectedFlag != null && selectedFlag != initialFlag
	}

	override fun getPresenter(): Player<Any>? {
		return null
	}

	override fun initPresenter() {
		getFragmentComponent().inject(this)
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
		_binding = FragmentSettingsAppearanceBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Releases the binding so the fragment does not keep views after they are destroyed.
		_binding = null
	}

	override fun onResume() {
		super.onResume()
		// Screen tracking runs on the IO dispatcher and is cancelled along with the fragment's
		// lifecycle.
		lifecycleScope.launch(Dispatchers.IO) {
			getDataManager().trackScreen("AppearanceSettingsFragment")
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The radio is checked before the listener is attached, so restoring the current state
		// neither re-applies the theme nor sets selectedFlag. If both flags are enabled,
		// LIGHT_MODE wins.
		if (FeatureFlag.LIGHT_MODE.isEnabled) {
			binding.whiteModeRadio.isChecked = true
			initialFlag = FeatureFlag.LIGHT_MODE
		} else if (FeatureFlag.DARK_MODE.isEnabled) {
			binding.darkModeRadio.isChecked = true
			initialFlag = FeatureFlag.DARK_MODE
		}

		// Unknown ids are ignored; each known pick applies the theme immediately rather than when
		// the user leaves the screen.
		binding.themesGroup.setOnCheckedChangeListener { group, checkedId ->
			when (checkedId) {
				R.id.rbDarkMode -> {
					themeManager.setTheme(FeatureFlag.DARK_MODE)
					selectedFlag = FeatureFlag.DARK_MODE
				}
				R.id.rbWhiteMode -> {
					themeManager.setTheme(FeatureFlag.LIGHT_MODE)
					selectedFlag = FeatureFlag.LIGHT_MODE
				}
			}
		}
	}

	companion object {

		fun newInstance(): AppearanceSettingsFragment {
			return AppearanceSettingsFragment()
		}
	}
}
