/*
 * Binds an AudioView to a BasePresenter whose subscribe step does nothing.
 */
package app.di.misc

import adapter.BasePresenter
import com.galtetro.app.model.AudioView

class AudioViewPresenter : BasePresenter<AudioView, Any>() {

    override fun subscribe() {

    }

}
