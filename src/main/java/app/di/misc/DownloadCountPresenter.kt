/*
 * Tells the view whether the user's downloads call for a large-download warning, which it asks for
 * when the use case returns more than five items.
 */
package app.di.misc

import adapter.BasePresenter
import app.audio.usecase.AudioDownloadsUseCase
import com.galtetro.app.model.AudioView

class DownloadCountPresenter(
    private val downloadAudiosCase: AudioDownloadsUseCase
) : BasePresenter<AudioView, DownloadCountPresenter.DownloadCountView>() {

    override fun load() {
        // Example: six downloads give true, five give false.
        downloadAudiosCase.execute(success = {
           view?.setLargeDownloadWarning(it.size > 5)
        })
    }

    interface DownloadCountView {
        fun setLargeDownloadWarning(isLargeDownload: Boolean)
    }
}
