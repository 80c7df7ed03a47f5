/*
 * Runs a download-deletion screen through the DeleteDownloadView interface it declares. onStart
 * clears progress and then picks one of two view states, depending on whether the view reports
 * audio playing. deleteDownload asks for confirmation first. Only the dialog callback shows the
 * deleting state and runs the injected use case with the audio, tracking an analytics event on
 * success.
 */
package app.di.misc

import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.tordelia.TordeLiaPresenter
import app.audio.usecase.EnqueueAudiosUseCase
import javax.inject.Inject

class DeleteDownloadPresenter(
        @Inject val deleteDownloadCase: EnqueueAudiosUseCase
) : TordeLiaPresenter<DeleteDownloadPresenter.DeleteDownloadView>() {

    override fun onStart() {
        super.onStart()
        view?.hideProgress()
        // A null view makes this comparison false, so the no-downloads branch runs.
        if (view?.isAudioPlaying() == true) {
            showDeleteConfirmation()
        } else {
            showNoDownloads()
        }
    }

    fun deleteDownload() {
        // Copying into a local val makes the dialog callback use the audio as it was when
        // deleteDownload was called.
        val audio = audio
        view?.showDeleteDialog {
            view?.showDeletingAudio(audio, 500)
            // Deletion starts only inside the confirmation callback. Errors are printed and
            // nothing else is shown to the view.
            this.deleteDownloadCase
                    .setAudio(audio)
                    .execute(
                            {
                                analytics.trackEvent(CustomFirebaseEventFactory.AllDownloads.deleteDownload())
                            },
                            Throwable::printStackTrace
                    )
        }
    }

    fun showNoDownloads() {
        view?.hideDialog()
        view?.hideAudioActions()
    }

    fun showDeleteConfirmation() {
        view?.showDeleted()
        view?.showNoDownloads()
    }

    interface DeleteDownloadView : TordeLiaPresenter.View {

        fun showDeleteDialog(callback: Function0<Unit>)

        fun isAudioPlaying(): Boolean

        fun hideDialog()

        fun showDeleted()

        fun hideProgress()

        fun showDeletingAudio(audio: Audio, i: Long)

        fun showNoDownloads()

        fun hideAudioActions()
    }
}
