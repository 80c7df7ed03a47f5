package playback

/**
 * The screen presenters under the name the screens import: what getPresenter()/
 * getLifecycleHelper() return, the BasePlayer base that holds the view and drives the lifecycle.
 */
typealias Presenter<V> = BasePlayer<V>
