package playback

/**
 * The screens' presenter contract under the name its users import: the lifecycle the base
 * screens drive (getPresenter()/getLifecycleHelper() return a Player<Any>).
 */
typealias Presenter<V> = Player<V>
