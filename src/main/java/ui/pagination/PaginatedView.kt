/*
 * Lists the display actions and state queries a paginated presenter calls while loading cached and
 * remote pages of items of type E.
 */
package ui.pagination

import app.datasource.ErrorInfo

interface PaginatedView<E> {
    fun showInitialLoadingIndicator()
    fun showNoData()
    /**
     * The presenter passes replace as false for cached results and true for the first remote page.
     */
    fun showItems(items: List<E>, replace: Boolean)
    fun hideInitialLoadingIndicator()
    fun hideRefreshing()
    fun showNoItems()
    fun showError(errorInfo: ErrorInfo)
    fun resetList()
    fun hideLoadingState()
    fun isListEmpty(): Boolean
    fun showLoadMore()
    fun showHasMore()
    fun hideLoadMore()
    fun showRetry()
    fun isLoadingMore(): Boolean
    fun hideRefreshLayout()
    fun showContent()
    fun showEmptyMessage()
    fun hideProgressBar()
    fun canLoadMore(): Boolean
    fun showList()
    fun appendItems(data: List<E>)
}
