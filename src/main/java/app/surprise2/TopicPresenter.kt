/*
 * Binds a Topic to its view on start, sending the image first and then the name.
 */
package app.surprise2

import com.galtetro.app.model.Topic
import adapter.BasePresenter
import app.analytics3.AnalyticsTracker

class TopicPresenter constructor(
    private val appAnalytics: AnalyticsTracker
) : BasePresenter<Topic, TopicPresenter.TopicView>() {

    //region View Interface

    interface TopicView {

        fun setName(name: String)

        fun setImage(image: String)

    }

    //endregion

    /**
     * Override Methods
     */

    //region Override Methods

    override fun onStart() {
        // With no view attached, nothing is set.
        view?.let {
            it.setImage(data.image)

            it.setName(data.name)
        }
    }

    //endregion
}
