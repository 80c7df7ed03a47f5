/*
 * Drives a dynamic alert card. onCreate copies the alert's texts, buttons, header images and sizes
 * into the view. Button actions go through executeEndpoint, whose result is turned into view
 * effects or logged. Closing is persisted through a save-closed use case, which runs either
 * directly through markAlertClosed or when a toast event asks for it. onDestroy tears down the
 * view before the base cleanup.
 */
package app.di.injector

import app.dynamiccontent.action.SaveAlertClosedAction
import app.dynamiccontent.action.SendEndpointActionUseCase
import adapter.BasePresenter
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertButtonsDto
import dynamiccontent.DynamicSectionItem
import either.Either
import premium.EndpointEvent
import logging.Logger

class DynamicAlertPresenter(
    private val sendEndpointActionUseCase: SendEndpointActionUseCase,
    private val saveAlertClosedUseCase: SaveAlertClosedAction
) : BasePresenter<DynamicSectionItem.AlertItem, DynamicAlertPresenter.AlertView>() {

    override fun onCreate() {
        val imageSize = getData().alert.imageSize
        val titleIconSize = getData().alert.titleIconSize
        val titleIconUri = getData().alert.titleIconUri
        val headImageUri = getData().alert.headImageUri
        // Only the presence of a capping object matters here; its contents are not read.
        val isCapping = getData().alert.capping != null

        getView()?.setHeaderImages(headImageUri, titleIconUri, isCapping)
        getView()?.setTitle(getData().alert.titleText)
        getView()?.setDescription(getData().alert.descriptionText)
        getView()?.setButtons(getData().alert.buttons)

        // Sizes are sent together with both URIs, so the view can size only the images that exist.
        getView()?.setImageSizes(
            titleIconUri = titleIconUri,
            headImageUri = headImageUri,
            imageSize = imageSize,
            titleIconSize = titleIconSize
        )
    }

    override fun onDestroy() {
        // The view is destroyed before the base onDestroy runs, while getView() can still return
        // it.
        getView()?.destroy()
        super.onDestroy()
    }

    fun markAlertClosed() {
        // The alert is handed to the use case before execute is called, so execute acts on the
        // current alert.
        saveAlertClosedUseCase.setAlert(getData().alert).execute()
    }

    fun executeEndpoint(endpoint: String) {
        // The endpoint is set before invoke, and the callback handles only Success and Error; any
        // other result is ignored.
        sendEndpointActionUseCase
            .setEndpoint(endpoint)
            .invoke {
                if (it is Either.Success) {
                    it.value.dispatchEvent()
                } else if (it is Either.Error) {
                    // A failure is only logged, so the view shows nothing for it.
                    Logger.error("${it.value}")
                }
            }
    }

    // Shows the event's toast text and closes the alert only when the event asks for it
    private fun EndpointEvent.dispatchEvent() {
        // Only the "toast" type is handled; events of any other type are dropped silently.
        when (this.type) {
            "toast" -> {
                this.payload.message?.let { getView()?.showToast(it) }
                // The comparison with true treats a null closeAlert as false.
                if (this.payload.closeAlert == true) {
                    markAlertClosed()
                }
            }
        }
    }

    interface AlertView {
        fun setTitle(title: String?)
        fun setDescription(description: String?)
        fun showToast(text: String)
        fun setButtons(buttons: List<DynamicAlertButtonsDto>?)
        fun destroy()
        fun setHeaderImages(headImage: String?, titleIcon: String?, isCapping: Boolean)
        fun setImageSizes(titleIconUri: String?, headImageUri: String?, imageSize: AlertResponse.ImageSize?, titleIconSize: AlertResponse.ImageSize?)
    }
}
