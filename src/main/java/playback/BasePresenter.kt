package playback

/**
 * The screen presenters' base under the name its users import: BasePlayer holds the attached
 * view and the presenter's coroutine scope.
 */
typealias BasePresenter<V> = BasePlayer<V>
