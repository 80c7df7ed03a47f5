/*
 * Lets the user pick categories, either from settings or during onboarding, and saves the picks
 * through TopicListViewModel. The arguments set by newInstance decide whether the back button
 * shows and which settings key the view model gets. setupViews copies them into the view model's
 * saveEnabled and settingsKey before setupListeners reads saveEnabled again, so the order of calls
 * in onViewCreated matters. Loading starts in onCreate, and observers then hide the progress bar
 * and feed the adapter. The adapter's count of selected items drives the save button's colours and
 * enabled state.
 */
package topics2

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.TopicsListBinding
import app.ext.getAttrColor
import app.topic.adapter.CategoryAdapter
import app.topic.listener.CategoryListener
import app.topic.viewmodel.TopicListViewModel
import com.galtetro.app.R
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.topic.presentation.activity.TopicListActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessageAnchored
import com.galtetro.app.util.showSnackbarResourceAnchored
import torvenor.bajoca.lib.setEnable
import kotlin.math.abs

class TopicSelectionFragment : Fragment() {

    private var _binding: TopicsListBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because _binding is null before
     * and after it.
     */
    private val binding get() = _binding!!

    private val activityFactory by lazy { getFragmentComponent().viewModelFactory() }

    /**
     * The owner is this fragment, so the view model is scoped to it and not shared with the
     * activity; the factory is resolved on first access, which happens in onCreate.
     */
    private val viewModel: TopicListViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { activityFactory }
    )

    private val backEnabled by lazy {
        // Without arguments this is false, which puts the screen in onboarding mode.
        arguments?.getBoolean(ARG_BACK_ENABLED) ?: false
    }

    private val fromScreen by lazy {
        // Falls back to "my_settings" when no argument was given; setupViews passes it on as the
        // view model's settingsKey.
        arguments?.getString(ARG_FROM_SCREEN) ?: "my_settings"
    }

    private val adapter by lazy {
        // Held by the fragment rather than the view, so the same instance and its list are
        // reattached when the view is recreated.
        CategoryAdapter(true)
    }

    companion object Factory {
        private const val ARG_BACK_ENABLED = "ARG_BACK_ENABLED"
        private const val ARG_FROM_SCREEN = "ARG_FROM_SCREEN"

        fun newInstance(
            backEnabled: Boolean,
            fromScreen: String
        ) = TopicSelectionFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FROM_SCREEN, fromScreen)
                putBoolean(ARG_BACK_ENABLED, backEnabled)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called here rather than in onViewCreated, so it runs once per fragment instance; results
        // arrive later through the categories observer.
        viewModel.loadTopics()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TopicsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupAdapter()
        observeViewModel()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackScreenName(if (backEnabled) {
            "categories"
        } else {
            "onboarding_categories"
        })
    }

    override fun onDestroy() {
        // In onboarding mode (saveEnabled false), leaving also reports "home" as the next screen
        // name.
        viewModel.trackOnboardingCategoriesEvent(context)
        viewModel.trackTutorialComplete()

        if (!viewModel.saveEnabled) {
            viewModel.trackScreenName("home")
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Removes the scroll listener added in setupListeners before the binding is dropped.
        binding.topicRecyclerView.clearOnScrollListeners()
        super.onDestroyView()
        _binding = null
    }

    private fun setupViews() {
        if (backEnabled) {
            binding.backButtonImageView.visibility = View.VISIBLE
        }
        // Must run before setupListeners, which reads saveEnabled to decide on the skip listener.
        viewModel.saveEnabled = backEnabled
        viewModel.settingsKey = fromScreen

        // The skip button shows only in onboarding mode once the tutorial has been seen;
        // setupListeners repeats this condition for its click listener.
        if (!viewModel.saveEnabled && viewModel.hasSeenTutorial()) {
            binding.skipButton.visibility = View.VISIBLE
        }

        binding.topicRecyclerView.apply {
            // Posted so it runs after layout, when saveButtonLayout has its measured height.
            // Padding falls back to 0 when the view is gone before the post runs.
            post {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    _binding?.saveButtonLayout?.height ?: 0
                )
            }
        }
    }

    private fun setupAdapter() {
        adapter.listener = object : CategoryListener {
            override fun onSelectedCountChanged(count: Int) {
                updateSaveButton(count)
            }

            override fun onCategoryClick(topic: Category) {
                // NO-OP
            }

            // Shows the message above the save button and flags the view model.
            override fun onMaxReached(message: String) {
                showSnackbarMessageAnchored(message, binding.saveButton)
                viewModel.enableTooManyCategoriesAlertProperty()
            }

        }
        binding.topicRecyclerView.adapter = adapter
    }

    private fun observeViewModel() {
        viewModel.categories.observe(viewLifecycleOwner, Observer {
            binding.progressBarContainer.progressBar.visibility = View.GONE

            // For example, 3 favourites out of 10 categories gives a count of 3, so the save
            // button starts out enabled.
            val favCount = it.filter { category -> category.isFavourite }.size
            updateSaveButton(favCount)
            adapter.submitList(it)
        })

        // In back-enabled mode this refreshes the explore topics before closing. The cast requires
        // the host to be TopicListActivity.
        viewModel.tooManyCategoriesAlert.observe(viewLifecycleOwner, Observer {
            if (backEnabled) {
                viewModel.fetchExploreTopics(true)
            }
            binding.progressBarContainer.progressBar.visibility = View.GONE
            (requireActivity() as TopicListActivity).closeScreen()
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            // Hides the spinner that a save click showed.
            binding.progressBarContainer.progressBar.visibility = View.GONE

            showSnackbarResourceAnchored(it, binding.saveButton)
        })
    }

    private fun setupListeners() {
        if (backEnabled) {
            binding.backButtonImageView.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        if (!viewModel.saveEnabled && viewModel.hasSeenTutorial()) {
            binding.skipButton.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        binding.saveButton.setOnClickListener {
            // The spinner stays visible until the categories, alert or error observer hides it.
            binding.progressBarContainer.progressBar.visibility = View.VISIBLE
            // Sends the adapter's current list, selection state included, as the data to save.
            viewModel.saveTopics(adapter.currentList)
        }

        binding.topicRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds the absolute vertical distance, so scrolling down 40 and then up 40 adds
                // 80.
                viewModel.screenWidth += abs(dy)
            }
        })
    }

    private fun updateSaveButton(count: Int) {
        // A count of 0 gives the disabled theme colours and disables the button; any other count
        // enables it.
        if (count == 0) {
            binding.saveButton.backgroundTintList = ColorStateList.valueOf(
                requireContext().getAttrColor(R.attr.colorComTopicsFooterButtonAcceptDisabledBackground))
            binding.saveButton.setTextColor(ColorStateList.valueOf(
                requireContext().getAttrColor(R.attr.colorComTopicsFooterButtonAcceptDisabledText)))
            binding.saveButton.setEnable(false)
        } else {
            binding.saveButton.backgroundTintList = ColorStateList.valueOf(
                requireContext().getAttrColor(R.attr.colorComTopicsFooterButtonAcceptEnabledBackground))
            binding.saveButton.setTextColor(ColorStateList.valueOf(
                requireContext().getAttrColor(R.attr.colorComTopicsFooterButtonAcceptEnabledText)))
            binding.saveButton.setEnable(true)
        }
    }
}
