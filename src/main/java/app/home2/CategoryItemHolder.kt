/*
 * Binds one home-screen audio section row to an injected AudioListPresenter, which drives it as
 * its view: the presenter sets the title and shows or hides the header and button. When the
 * presenter asks to navigate, the row swaps in a fragment for a playlist or a category collection.
 * Injection has to run before the click handler can reach the presenter.
 */
package app.home2

import adapter.BaseViewHolder
import app.ext.setOnClickListenerDebounce
import app.home.AudioSectionContent
import app.home.presenter.AudioListPresenter
import app.home3.AudioCategoryFragment
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.ui.MainActivity
import torvenor.bajoca.lib.setVisible
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import javax.inject.Inject

class CategoryItemHolder(itemView: View) : BaseViewHolder<AudioSectionContent>(itemView), AudioListPresenter.AudioListView {

    private val sectionNameView by lazy { itemView.findViewById<TextView>(R.id.sectionName) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val upperHeaderView by lazy { itemView.findViewById<TextView>(R.id.upperHeader) }

    @Inject override lateinit var presenter: AudioListPresenter

    init {
        // Injection runs in init, so presenter is set before the debounced click can call
        // createPlaylist; reading the lateinit any earlier would throw.
        GaltetroApplication.appComponent.plus(context).injectCategoryItem(this)
        showMoreButton.setOnClickListenerDebounce {
            presenter.createPlaylist()
        }
    }


    override fun setHasItems(hasItems: Boolean) {
        // GONE rather than INVISIBLE, so the header takes no layout space when the section has no
        // items.
        upperHeaderView.visibility = if (hasItems) View.VISIBLE else View.GONE
    }

    override fun showPlaylist(fragment: BaseAudioFragment) {
        // getInstance can return null, and then the navigation is dropped without error;
        // showCollection below does the same.
        MainActivity.getInstance()?.replaceFragment(fragment)
    }

    override fun setDownloadVisible(visible: Boolean) {
        showMoreButton.setVisible(visible)
    }

    override fun setTitle(title: String) {
        sectionNameView.text = title
    }

    override fun showCollection(id: Int, categoryName: String) {
        MainActivity.getInstance()?.replaceFragment(AudioCategoryFragment.FACTORY.newInstance(id, categoryName))
    }
}
