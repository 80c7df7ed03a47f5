/*
 * Callbacks that let an audio list report loading, empty, retry and enabled state.
 */
package app.di.podcast

interface AudioListListener {
    fun onEmpty()
    fun setLoading(loading: Boolean)
    fun isRefreshing(): Boolean
    fun setEnabled(enabled: Boolean)
    fun onRetry()
    val isSelected: Boolean?
}
