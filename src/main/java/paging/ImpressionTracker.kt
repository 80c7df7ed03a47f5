package paging

/**
 * Pages a list as the user scrolls it. The screen asks [nextPage] for the page to fetch (pages
 * count from 1, as the API's), reports the size of each page it receives through [setItemCount],
 * and the adapter reports each row it binds through [track]. When the last row loaded so far is
 * bound and no page is on its way, the listener is asked for the next page. A page that came back
 * empty means there is nothing more to ask for, until [reset].
 */
class ImpressionTracker(private val listener: Listener) {

    interface Listener {
        fun onLoadPage(pagingPage: Int, totalItemCount: Int)
    }

    private var page = 0
    private var totalItemCount = 0
    private var loading = false
    private var hasMore = true

    fun reset() {
        page = 0
        totalItemCount = 0
        loading = false
        hasMore = true
    }

    fun nextPage(): Int {
        page++
        loading = true
        return page
    }

    fun isFirstPage(): Boolean = page <= 1

    /** The page asked for by [nextPage] has come: the next one may be asked for now. */
    fun advancePage() {
        loading = false
    }

    fun setItemCount(count: Int) {
        loading = false
        if (count == 0) hasMore = false
        totalItemCount += count
    }

    fun track(position: Int) {
        if (!loading && hasMore && position >= totalItemCount - 1) {
            listener.onLoadPage(nextPage(), totalItemCount)
        }
    }
}
