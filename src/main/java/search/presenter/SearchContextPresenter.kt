/*
 * Holds a context on the playback BasePresenter with type Any and declares no members.
 */
package search.presenter

import android.content.Context
import playback.BasePresenter

class SearchContextPresenter(private val context: Context) : BasePresenter<Any>() {
}
