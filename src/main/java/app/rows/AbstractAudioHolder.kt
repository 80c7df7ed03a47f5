/*
 * Abstract audio row holder that switches between a normal state and a deleted state and sends
 * delete actions to a presenter taken from the app component. Subclasses must call
 * setupRemoveButton in their init: it assigns the lateinit presenter that the long-click,
 * selection and delete paths all read. hideDialog and showDeleted are opposites. Each one sets the
 * remove button's visibility and swaps the click handlers on playListImg and cell. Presenter calls
 * go through a safe cast to DeleteDownloadPresenter, so they do nothing for any other presenter
 * type.
 */
package app.rows

import android.view.View
import android.widget.ImageView
import app.di.misc.DeleteDownloadPresenter
import app.downloads.AudioListener
import app.injection.view.AudioViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import app.tordelia.TordeLiaPresenter
import com.galtetro.app.util.createTextAlertDialog
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

abstract class AbstractAudioHolder(containerView: View) :
    AudioViewHolder(containerView),
    DeleteDownloadPresenter.DeleteDownloadView, RowActions {

    /**
     * Set only in setupRemoveButton; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: TordeLiaPresenter<TordeLiaPresenter.View>

    private val itemRoot = containerView

    /**
     * Looked up lazily on first use, then cached for the life of the holder.
     */
    private val removeButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.remove) }

    /**
     * Returning true consumes the long click so no normal click follows.
     */
    private fun onLongClickDelete(v: View): Boolean {
        presenter.toggleSelection()
        return true
    }

    private fun onPlayPressed(v: View) {
        (presenter as? DeleteDownloadPresenter)?.deleteDownload()
    }

    /**
     * Used in the deleted state so long clicks are swallowed and do nothing.
     */
    private fun consumeLongClick(v: View): Boolean {
        return true
    }

    override val containerView: View? get() = itemRoot

    override fun showDeleteDialog(okListener: () -> Unit) {
        // A quantity of 1 selects the singular plural string, because the dialog is about one
        // audio.
        val title = context.resources.getQuantityString(R.plurals.delete_audios, 1)
        val description = context.resources.getQuantityString(R.plurals.description_popup_delete_audios, 1)
        val cancelTxt = context.resources.getString(R.string.deleted_audios_popup_button_cancel)
        val continueTxt = context.resources.getString(R.string.delete)
        // The negative button closes with no action; only the positive button runs okListener.
        context.createTextAlertDialog(
            title = title,
            message = description,
            onNegativeClick = {},
            onPositiveClick = { okListener() },
            cancelButton = cancelTxt,
            okButton = continueTxt
        )
    }

    override fun isAudioPlaying(): Boolean {
        // Returns false when customListener is null or not an AudioListener.
        return (customListener as? AudioListener)?.canEdit() ?: false
    }

    /**
     * Normal state: hides the remove button, and both a tap on playListImg and a long click on
     * cell toggle selection.
     */
    override fun hideDialog() {
        removeButton.setVisible(false)
        playListImg.onClick {
            presenter.toggleSelection()
        }
        cell.setOnLongClickListener { v -> onLongClickDelete(v) }
    }

    /**
     * Deleted state: shows the remove button, makes playListImg taps do nothing and makes long
     * clicks on cell consume without action.
     */
    override fun showDeleted() {
        removeButton.setVisible(true)
        playListImg.onClick {}
        cell.setOnLongClickListener { v -> consumeLongClick(v) }

    }

    // The downloaded icon is always hidden, whatever is requested.
    override fun setDownloadedVisible(visible: Boolean) {
        downloadedIcon.setVisible(false)
    }

    /**
     * Selection start and end are passed to the presenter only when it is a
     * DeleteDownloadPresenter.
     */
    override fun onSelectionStarted() {
        (presenter as? DeleteDownloadPresenter)?.showNoDownloads()
    }

    override fun onSelectionEnded() {
        (presenter as? DeleteDownloadPresenter)?.showDeleteConfirmation()
    }

    /**
     * Stops any running animation and resets visibility and alpha to 1, so a row faded or hidden
     * during progress shows fully again.
     */
    override fun hideProgress() {
        itemView.clearAnimation()
        itemView.setVisible(true)
        itemView.alpha = 1f
    }

    fun setupRemoveButton() {
        // Throws ClassCastException if the component's presenter is not a
        // TordeLiaPresenter; the generic argument is unchecked.
        presenter = GaltetroApplication.getInstance()
                .getComponent(context)
                .deleteDownloadPresenter() as TordeLiaPresenter<TordeLiaPresenter.View>

        // A remove tap goes through onPlayPressed, which asks the presenter to delete the
        // download.
        removeButton.setOnClickListener {
            onPlayPressed(it)
        }
    }

    /**
     * Progress reaches the list only if customListener is an AudioListener.
     */
    override fun showDeletingAudio(audio: Audio, progress: Long) {
        (customListener as? AudioListener)?.updateAudioProgress(audio, progress)
    }

    override fun showNoDownloads() {
        statusButton.setVisible(false)
        extraInfoView.setVisible(false)
    }

    /**
     * Shows again the two views that showNoDownloads hides.
     */
    override fun hideAudioActions() {
        statusButton.setVisible(true)
        extraInfoView.setVisible(true)
    }
}
