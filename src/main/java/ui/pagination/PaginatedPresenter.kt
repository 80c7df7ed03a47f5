package ui.pagination

import com.vicpin.cleanrecycler.domain.FROM_ERROR
import app.datasource.DataSourceLoader
import app.datasource.ErrorInfo
import app.datasource.Result as LoadResult

/**
 * PaginatedPresenter - Presenter for paginated lists with cache and cloud.
 *
 * It manages loading data from local cache and cloud.
 * Works with two data sources:
 * - localSource: provides cache data (optional)
 * - cloudSource: provides remote data (optional)
 */
class PaginatedPresenter<View : Any, Data>(
    private val localSource: DataSourceLoader<View, Data>?,
    val cloudSource: DataSourceLoader<View, Data>?,
    private val localOnly: Boolean,
    val view: PaginatedView<View>,
    private val pageLimit: Int,
    private val paginated: Boolean
) {
    private var currentPage = 0
    private var itemsLoadedSize = 0
    private var isLoading = false

    private fun updatePageIndicator() {
        "updatePageIndicator page:$paginated itemsLoadedSize:$itemsLoadedSize pageLimit:$pageLimit currentPage$currentPage"
        // More pages are offered only when the last page came back full. With pageLimit 20 and
        // currentPage 1, at least 40 loaded items are needed. A pageLimit of 0 disables the size
        // check, so any loaded item counts.
        if (paginated && itemsLoadedSize > 0
            && (pageLimit == 0 || itemsLoadedSize >= (currentPage + 1) * pageLimit)
        ) {
            view.showHasMore()
        } else {
            view.showEmptyMessage()
        }
    }

    /**
     * Loads data from local cache.
     * If loadFromCloud is true and no cloud load was started yet, also loads from cloud.
     */
    private fun loadCache(localSource: DataSourceLoader<View, Data>, loadFromCloud: Boolean) {
        showInitialLoading()
        localSource.execute({ loadResult ->
                onLocalDataReceived(loadResult)
                // isLoading is set here and never cleared in this class, so the cloud is fetched
                // after the first cache result only, even if the cache emits again.
                if (loadFromCloud && !isLoading) {
                    cloudSource?.let { cloudSource ->
                        isLoading = true
                        loadCloud(cloudSource)
                    }
                }
            }, { throwable ->
                    view.showError(ErrorInfo(throwable, FROM_ERROR.CACHE))
            })
    }

    private fun onLocalDataReceived(loadResult: LoadResult<View>) {
        view.showItems(loadResult.data, false)
        view.hideProgressBar()
        itemsLoadedSize = loadResult.size
        // With no cached items, the empty state is shown at once only when no cloud load can fill
        // the list: either there is no cloudSource, or a cloud load was started and its
        // subscription is no longer active.
        if (itemsLoadedSize == 0 && (cloudSource == null || isLoading && !cloudSource!!.isSubscribed())) {
            showEmptyState()
        }
        if (itemsLoadedSize > 0) {
            view.hideRefreshLayout()
            view.showList()
            view.hideLoadingState()
        }
        // In local-only mode the cloud callback skips the page indicator, so it is updated here
        // instead.
        if (localOnly) {
            updatePageIndicator()
        }
    }

    /**
     * Loads page currentPage from cloud (remote server).
     * Unless isNextPage is true, an already filled list is reset first.
     */
    private fun loadCloud(cloudSource: DataSourceLoader<View, Data>, isNextPage: Boolean = false) {
        "fetchCloudData --> ($currentPage -- $isNextPage)"
        showInitialLoading()
        // Only a first-page load clears existing rows. A next page is appended to them.
        if (itemsLoadedSize > 0 && !isNextPage) {
            view.resetList()
        }
        cloudSource.setPage(currentPage).execute({ loadResult: LoadResult<View> ->
                onCloudDataReceived(loadResult)
            }, { throwable ->
                view.showError(ErrorInfo(throwable, FROM_ERROR.CLOUD))
                resetAfterError()
            })
    }

    private fun onCloudDataReceived(loadResult: LoadResult<View>) {
        "onCloudDataReceived ->> ${loadResult.size}"
        cloudSource?.clearDisposables()
        // An empty page leaves itemsLoadedSize unchanged, so earlier pages stay counted.
        if (loadResult.size == 0) {
            view.showEmptyMessage()
        } else if (!localOnly) {
            // Page 0 replaces the list and resets the count, while later pages append and add to
            // it.
            if (currentPage == 0) {
                view.showItems(loadResult.data, true)
                itemsLoadedSize = loadResult.size
            } else {
                view.appendItems(loadResult.data)
                itemsLoadedSize = itemsLoadedSize + loadResult.size
            }
            updatePageIndicator()
        }
        view.hideRefreshLayout()
        view.hideRefreshing()
        view.hideLoadingState()
        view.hideProgressBar()
        if (itemsLoadedSize == 0 && loadResult.size == 0) {
            showEmptyState()
        }
    }

    /**
     * Recovers the state after an error when requesting the cloud data.
     */
    private fun resetAfterError() {
        cloudSource?.clearDisposables()
        view.hideRefreshLayout()
        view.hideRefreshing()
        view.hideLoadMore()
        view.hideProgressBar()
        view.showEmptyMessage()
        when {
            itemsLoadedSize == 0 -> {
                view.showList()
                view.showNoItems()
            }
            itemsLoadedSize > 0 -> view.showLoadMore()
        }
        // Undoes the increment from loadNextPage, so the next attempt requests the failed page
        // again.
        if (currentPage > 0) {
            currentPage--
        }
    }

    private fun showEmptyState() {
        view.hideLoadingState()
        view.showNoData()
        if (view.canLoadMore() && !view.isLoadingMore()) {
            view.showRetry()
        }
        view.hideRefreshLayout()
    }

    private fun showInitialLoading() {
        if (itemsLoadedSize == 0 && !view.isListEmpty()) {
            view.showInitialLoadingIndicator()
        } else {
            view.hideInitialLoadingIndicator()
        }
    }

    /**
     * Starts loading data.
     * If localSource provided, loads cache (and cloud if available).
     * If only cloudSource provided, loads directly from cloud.
     */
    private fun loadFirstPage() {
        localSource?.let { localSource ->
            loadCache(localSource, true)
        } ?: run {
            cloudSource?.let { cloudSource ->
                loadCloud(cloudSource)
            }
        }
    }

    /**
     * Resets the page and item counters and loads the first page.
     */
    fun load() {
        // Both counters are reset, so the first cloud result replaces the list and the page check
        // starts over.
        currentPage = 0
        itemsLoadedSize = 0
        loadFirstPage()
    }

    /**
     * Loads next data page (scroll pagination).
     * Increments currentPage and loads it from cloud.
     */
    fun loadNextPage() {
        // Incremented before the request, and stepped back by resetAfterError if the request
        // fails.
        currentPage++
        "load next  --> ${currentPage}"
        cloudSource?.let {
            loadCloud(it, true)
        }
    }

    /**
     * Loads data only from cache.
     * Does nothing if localOnly is set or no localSource is provided.
     */
    fun loadLocalOnly() {
        if (!localOnly) {
            localSource?.let {
                loadCache(it, false)
            }
        }
    }
    /**
     * Reloads content (pull refresh).
     * With a cloudSource it starts again from page 0 in the cloud,
     * otherwise it loads only from cache.
     */

    fun reload() {
        view.resetList()
        cloudSource?.let {
            currentPage = 0
            view.showEmptyMessage()
            view.showContent()
            loadCloud(it)
        } ?: run {
            loadLocalOnly()
        }
    }

    fun cancelRequests() {
        localSource?.clearDisposables()
        cloudSource?.clearDisposables()
    }

    fun disposeRequests() {
        localSource?.clearDisposables()
        cloudSource?.clearDisposables()
    }
}
