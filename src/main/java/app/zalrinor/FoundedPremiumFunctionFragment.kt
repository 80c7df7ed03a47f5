/*
 * A fragment that shows a description taken from an optional strategy in its arguments and offers
 * two buttons. One button opens a premium screen built from a required strategy and the injected
 * user preferences; the other finishes the host activity. Instances should come from newInstance
 * so that both strategies are in the arguments under the keys the lazy properties read.
 */
package app.zalrinor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.FunPremiumFoundYouBinding
import app.ext.premiumIntent
import app.ext.setOnClickListenerDebounce
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.premium.presentation.view.strategy.FoundedPremiumStrategy
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import playback.BasePlayer as Player

class FoundedPremiumFunctionFragment: BaseAudioFragment() {

    @Inject
    lateinit var userPreferences: UserPreferences

    private var injector: Player<Any>? = null
    private var _binding: FunPremiumFoundYouBinding? = null

    /**
     * Read on first access, which is the know-more click. The !! throws if the arguments lack this
     * key.
     */
    private val premiumPlusStrategy: PremiumPlusStrategy by lazy {
        arguments?.getParcelable<PremiumPlusStrategy>("EXTRA_STRATEGY")!!
    }

    /**
     * Optional: when absent, the description stays empty.
     */
    private val foundedStrategy: FoundedPremiumStrategy? by lazy {
        arguments?.getParcelable<FoundedPremiumStrategy>("EXTRA_FOUNDED_PREMIUM_STRATEGY")
    }

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding: FunPremiumFoundYouBinding
        get() = _binding!!


    companion object {

        fun newInstance(
                premiumPlusStrategy: PremiumPlusStrategy,
                foundedPremiumStrategy: FoundedPremiumStrategy
        ): BaseAudioFragment = FoundedPremiumFunctionFragment().apply {
            // These keys must match the ones the lazy properties read back.
            arguments = Bundle().apply {
                putParcelable("EXTRA_STRATEGY", premiumPlusStrategy)
                putParcelable("EXTRA_FOUNDED_PREMIUM_STRATEGY", foundedPremiumStrategy)
            }
        }
    }

    override fun getPresenter(): Player<Any>? = injector

    override fun initPresenter() {
        // Fills userPreferences, which the know-more click reads later.
        getFragmentComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FunPremiumFoundYouBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(Dispatchers.Main) {
            getDataManager().trackScreen("FoundedPremiumFunctionFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null strategy yields null, which orEmpty turns into an empty string.
        binding.descriptionText.text = foundedStrategy
            ?.let { getString(it.getDescriptionRes()) }
            .orEmpty()

        binding.knowMoreButton.setOnClickListenerDebounce {
            context?.also { context ->
                context.premiumIntent(
                        premiumPlusStrategy,
                            userPreferences
                        )
                    .apply {
                        // If the target activity is already in the task, this reuses it and drops
                        // the activities above it instead of stacking a new copy.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                    .also(context::startActivity)
            }
        }

        binding.cancelButton.setOnClickListenerDebounce {
            // When hostActivity is null the click does nothing.
            hostActivity?.finish()
        }
    }

}
