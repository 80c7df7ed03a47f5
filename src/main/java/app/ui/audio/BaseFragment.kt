package app.ui.audio

import playback.Player

/**
 * Base of the fragments whose presenters belong to their parts rather than to the screen (the
 * lists of app.home3, the player pages): a BaseAudioFragment with no screen presenter of its
 * own. Its dependencies are injected where the base sets presenters up (onCreate); subclasses
 * may name the presenter of their list, of their empty state and the one their error state
 * retries through, which is the screen's presenter: the base attaches it and runs its lifecycle.
 */
abstract class BaseFragment : BaseAudioFragment() {

    override fun getPresenter(): Player<Any>? = getRetryObservable()

    override fun initPresenter() = injectDependencies()

    /** Injects this fragment's dependencies; runs in onCreate. */
    open fun injectDependencies() {}

    /** The presenter of the list shown, if it has one. */
    open fun getListPlayer(): Player<Any>? = null

    /** The presenter of the empty state, if it has one. */
    open fun getEmptyStateProvider(): Player<Any>? = null

    /** The presenter the error state retries through, if any. */
    open fun getRetryObservable(): Player<Any>? = null
}
