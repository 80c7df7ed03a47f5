/*
 * Keeps the view and radio passed to bind, then pushes the radio's image to the view, and its
 * title when present.
 */
package app.radio.similar2

import com.galtetro.app.model.Radio
import com.galtetro.core.user.UserPreferences

class RadioDetailsPresenter(
    val userPreferences: UserPreferences
) {

    private var view: RadioDetailsView? = null
    private var radio: Radio? = null

    fun bind(view: RadioDetailsView, radio: Radio) {
        this.view = view
        this.radio = radio

        // A null title leaves whatever title the view already shows.
        radio.title?.let { this.view?.setRadioTitle(it) }
        this.view?.setRadioImage(radio)
    }

    interface RadioDetailsView {

        fun setRadioImage(radio: Radio)

        fun setRadioTitle(title: String)
    }
}
