/*
 * Binds an audio section header with its name and a show-more button. Tapping the button asks the
 * presenter to createPlaylist. The presenter replies through showPlaylist or showCollection, and
 * each of these replaces the main activity's fragment. The presenter can also hide the button
 * through setDownloadVisible.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import javax.inject.Inject

class SectionViewHolder(containerView: View) : BaseViewHolder<AudioSectionContent>(containerView), AudioListPresenter.AudioListView {

    @Inject override lateinit var presenter: AudioListPresenter
    private val showMoreButton: ImageView by lazy {itemView.findViewById<ImageView>(R.id.showMoreButton)}
    private val sectionNameView: TextView by lazy {itemView.findViewById<TextView>(R.id.sectionName)}

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        showMoreButton.setOnClickListenerDebounce{
            presenter.createPlaylist()
        }
    }

    /**
     * Nothing changes on screen when the presenter reports whether the section has items.
     */
    override fun setHasItems(hasItems: Boolean) {}

    override fun showPlaylist(fragment: BaseAudioFragment) {
        // Nothing opens when no MainActivity instance exists.
        MainActivity.getInstance()?.replaceFragment(fragment)
    }

    override fun setDownloadVisible(visible: Boolean) {
        showMoreButton.setVisible(visible)
    }

    override fun setTitle(title: String) {
        sectionNameView.text = title
    }

    override fun showCollection(collectionId: Int, categoryName: String) {
        // The target fragment is built from the collection id and the category name the presenter
        // supplies.
        MainActivity.getInstance()?.replaceFragment(AudioCategoryFragment.FACTORY.newInstance(collectionId, categoryName))
    }
}
