/*
 * Shows the radio topic categories as a list and opens a radio screen for the category tapped.
 * Loading starts once in onCreate, and LiveData then feeds the categories or an error into the
 * binding. The binding exists only between onCreateView and onDestroyView. A tap goes through the
 * adapter's listener, which refreshes the explore screen in MainActivity and swaps in either the
 * favourite radios screen or a category detail screen.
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
import app.topic.adapter.CategoryAdapter
import app.topic.viewmodel.TopicListViewModel
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.model.RadioCategory
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import explore.FavouriteRadiosFragment
import explore.RadioCategoryDetailFragment
import app.topic.listener.CategoryListener

class FavouriteTopicListFragment : Fragment() {

    companion object {

        fun create(): FavouriteTopicListFragment = FavouriteTopicListFragment()

    }

    /**
     * The factory comes from the fragment's injection component and is built only when the view
     * model is first read.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy { getFragmentComponent(this).provideViewModelFactory() }
    private val viewModel: TopicListViewModel by viewModels(ownerProducer = { this },
            factoryProducer = { viewModelFactory })

    private var binding: FragmentTopicsListExploreBinding? = null
    /**
     * Throws a NullPointerException if used before onCreateView or after onDestroyView, when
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

                override fun onMaxReached(message: String) {
                    this@FavouriteTopicListFragment.showSnackbarMessage(message)
                }

                override fun onCategoryClick(topic: Category) {
                    (activity as? MainActivity)?.refreshExploreFragment()
                    viewModel.disableTooManyCategoriesAlert()
                    // The favourite category id has its own screen; any other id opens the detail
                    // screen with the id widened to Long and the category title.
                    if (topic.id == RadioCategory.FAVOURITE_ID) {
                        (activity as? MainActivity)
                                ?.replaceFragment(FavouriteRadiosFragment())
                    } else {
                        (activity as? MainActivity)
                                ?.replaceFragment(RadioCategoryDetailFragment.Factory.newInstance(topic.id.toLong(), topic.title))
                    }
                }
            })
        }
        getBinding().topicRecyclerView.adapter = adapter

    }

    private fun observeViewModel() {
        with(viewModel) {
            // In this order, a recreated view that gets both latest values ends with the
            // no-connection view shown, because the error callback runs after the topics callback.
            categories.observe(viewLifecycleOwner) { onTopicsLoaded(it) }
            errorMessage.observe(viewLifecycleOwner) { onConnectionError(it) }
        }
    }

    /**
     * Hides the spinner, fills the adapter and hides the empty view, so a later successful load
     * replaces an earlier no-connection state.
     */
    private fun onTopicsLoaded(data: List<Category>) {
        getBinding().apply {
            with(progressBarContainer) { progressBar.visibility = View.GONE }
        }
        adapter.updateList(data)
        getBinding().emptyView.visibility = View.GONE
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
        // Called in onCreate rather than onViewCreated, so topics load once per fragment instance;
        // a recreated view gets the held value from LiveData.
        viewModel.loadRadioTopics()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment lives on, for
        // example on the back stack.
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes menu items added before this callback, leaving this screen without option items.
        menu.clear()
    }

}
