package com.galtetro.app.ui.search.adapter

import android.view.View
import android.widget.TextView
import com.galtetro.app.R
import com.galtetro.app.listener.SearchDataListener
import com.galtetro.app.model.AudioPlaylist
import com.vicpin.presenteradapter.PresenterAdapter
import com.vicpin.presenteradapter.ViewHolder
import com.vicpin.presenteradapter.ViewHolderPresenter
import com.vicpin.presenteradapter.model.ViewInfo

/**
 * The rows of the older screen of lists found by a search: each list's name and
 * description; a tap opens the list through the adapter's [SearchDataListener].
 */
class SearchListAdapter : PresenterAdapter<AudioPlaylist>() {

    override fun getViewInfo(position: Int): ViewInfo<AudioPlaylist> =
        ViewInfo(ListView::class.java, R.layout.adapter_search_playlist_item)

    /** One list's row. */
    class ListView(itemView: View) : ViewHolder<AudioPlaylist>(itemView) {

        private val presenter = ListPresenter()

        override fun getPresenter(): ViewHolderPresenter<*, *> = presenter

        fun show(list: AudioPlaylist) {
            itemView.findViewById<TextView>(R.id.listName)?.text = list.title ?: list.name
            itemView.findViewById<TextView>(R.id.listDescription)?.text = list.description
            itemView.setOnClickListener { (customListener as? SearchDataListener)?.openPlaylist(list) }
        }
    }

    class ListPresenter : ViewHolderPresenter<AudioPlaylist, ListView>() {
        override fun onBind() {
            view?.show(data ?: return)
        }
    }
}
