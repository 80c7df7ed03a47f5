/*
 * Presents one selectable radio row. Binding shows its selection and whether it is the player's
 * current radio, then subscribes to radio changes until unbind. A tap is ignored when the row is
 * playing. Otherwise, a tap selects the row and follows the radio, or deselects it and plays the
 * radio. Selecting first clears every RadioItem's selection.
 */
package app.radio.similar2

import app.home.presenter.RadioPresenter
import app.radio2.RadioItem
import com.galtetro.app.R
import io.reactivex.disposables.Disposable

class RadioSelectPresenter : RadioPresenter<RadioSelectPresenter.RadioSelectView>() {

    private var subscription: Disposable? = null

    private fun observeRadio() {
        subscription = workManager.subscribeRadio {
            // liked here holds whether this row's radio is the one now playing, compared by id.
            liked = it?.radio?.id == data.radio.id
            view?.showPlaying(liked)

        }
    }

    private fun setSelectedState(selected: Boolean) {
        // Clearing all rows first means selecting one deselects the others. Only this row's view
        // is redrawn, with animation.
        getItems().filterIsInstance<RadioItem>().forEach { it.radio.isSelected = false }
        data.radio.isSelected = selected
        view?.showSelected(selected, true)
    }

    private fun bindSelectView() {
        view?.showSelected(data.radio.isSelected, false)

        // The initial playing state comes from currentRadio, and observeRadio keeps it updated
        // afterwards.
        liked = workManager.currentRadio?.radio?.id == data.radio.id
        view?.showPlaying(liked)

        observeRadio()
    }

    fun onToggleClicked() {
        if (liked) return

        if (data.radio.isSelected) {
            setSelectedState(false)
            // Tapping an already selected row clears the selection and starts playing this radio.
            workManager.playRadio(data.radio, context.getString(R.string.play_radio_from_player))

        } else {
            setSelectedState(true)
            followRadio()
        }
    }

    override fun onBind() {
        super.onBind()

        bindSelectView()
    }

    /** Selecting a radio follows it; one already followed stays followed. */
    private fun followRadio() {
        if (!data.radio.isLiked) toggleLike()
    }

    override fun onUnbind() {
        super.onUnbind()

        // Ends the subscription started in bindSelectView during onBind.
        subscription?.dispose()
    }

    interface RadioSelectView : RadioPresenter.RadioView {

        fun showSelected(selected: Boolean, animate: Boolean)

        fun showPlaying(playing: Boolean)
    }
}
