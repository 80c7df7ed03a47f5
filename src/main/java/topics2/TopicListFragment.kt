/*
 * Shows the explore topic categories as a list and follows a tapped category's own navigation
 * target. onCreate starts both a load and a fetch of explore topics, and LiveData then pushes
 * categories or an error into the binding. The binding exists only between onCreateView and
 * onDestroyView. A tap clears the too-many-categories alert, records an explore event, navigates,
 * then asks MainActivity to refresh the explore screen.
 */
package topics2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentTopicsListExploreBinding
import app.ext.navigateTo
import app.topic.adapter.CategoryAdapter
import app.topic.viewmodel.TopicListViewModel
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import app.topic.listener.CategoryListener

class TopicListFragment : Fragment(){

    companion object {

        fun create(): TopicListFragment = TopicListFragment()
    }

    private val viewModelFactory: ViewModelProvider.Factory by lazy { getFragmentComponent(this).provideViewModelFactory() }
    private val viewModel: TopicListViewModel by viewModels(ownerProducer = { this },
            factoryProducer = { viewModelFactory })

    private var binding: FragmentTopicsListExploreBinding? = null
    /**
     * Throws a NullPointerException outside the onCreateView to onDestroyView window, where
     * binding is null.
     */
    private fun getBinding() = binding!!

    private val adapter: CategoryAdapter by lazy { CategoryAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTopicsListExploreBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setupAdapter()
        observeViewModel()
    }

    private fun setupAdapter() {
        adapter.apply {
            listener = (object : CategoryListener {
                override fun onSelectedCountChanged(categoryId: Int) {
                }

                // The adapter supplies the message text, which is shown as a snackbar on this
                // fragment.
                override fun onMaxReached(message: String) {
                    this@TopicListFragment.showSnackbarMessage(message)
                }

                override fun onCategoryClick(topic: Category) {
                    viewModel.disableTooManyCategoriesAlert()
                    viewModel.trackExploreEvent()
                    // Categories without a navigation target skip navigation, but the explore
                    // refresh below still runs.
                    topic.navigation?.navigateTo(requireContext())
                    // The refresh runs only when the host is MainActivity; any other host skips
                    // it.
                    if (activity is MainActivity) (activity as MainActivity).refreshExploreFragment()
                }
            })
        }
        getBinding().topicRecyclerView.adapter = adapter

    }

    private fun observeViewModel() {
        with(viewModel) {
            // Observers follow the view lifecycle, so they stop before the binding is cleared.
            // A new view gets both latest values in this order: loaded topics hide an earlier error.
            errorMessage.observe(viewLifecycleOwner) { onConnectionError(it) }
            categories.observe(viewLifecycleOwner) { onTopicsLoaded(it) }
        }
    }

    /**
     * Hides both the spinner and the empty view before filling the list, so topics arriving after
     * an error replace the no-connection view.
     */
    private fun onTopicsLoaded(data: List<Category>) {
        getBinding().apply {
            with(progressBarContainer) { progressBar.visibility = View.GONE }
            emptyView.visibility = View.GONE
        }
        adapter.updateList(data)
    }

    private fun onConnectionError(message: Int?) {
        getBinding().apply { progressBarContainer.progressBar.visibility = View.GONE }
        showNoConnection()
    }

    private fun showNoConnection() {
        getBinding().apply {
            emptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not once per view: loadExploreTopics is called before
        // fetchExploreTopics, and a recreated view reads the held results from LiveData.
        viewModel.loadExploreTopics()
        viewModel.fetchExploreTopics()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding when the view goes away, since the fragment itself may survive.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes menu items added before this callback, so this screen has no option items.
        menu.clear()
    }

}
