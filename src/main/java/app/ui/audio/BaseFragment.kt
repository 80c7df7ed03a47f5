package app.ui.audio

import playback.Player

/**
 * Base of the fragments whose presenters belong to their parts rather than to the screen (the
 * lists of app.home3, the player pages): a BaseAudioFragment with no screen presenter of its
 * own, whose subclasses may name the presenter of their list and of their empty state.
 */
abstract class BaseFragment : BaseAudioFragment() {

    override fun getPresenter() = null

    override fun initPresenter() {}

    /** The presenter of the list shown, if it has one. */
    open fun getListPlayer(): Player<Any>? = null

    /** The presenter of the empty state, if it has one. */
    open fun getEmptyStateProvider(): Player<Any>? = null
}
