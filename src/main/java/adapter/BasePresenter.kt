package adapter

/**
 * Presenter of one list row: the adapter gives it the row's [data], its [position], the
 * adapter's [customListener] and the row's holder as [view], then runs the bind hooks; when the
 * row is recycled it runs the unbind hooks and drops the view.
 * Subclasses override whichever hook they use (the rows name them differently).
 */
abstract class BasePresenter<T : Any, V> {

    private var boundItem: T? = null

    /** The row's item. Throws if read before the adapter bound one. */
    val data: T
        @JvmName("data") get() = boundItem ?: throw IllegalStateException("Presenter has no data bound")

    /** The same item, under the name most row presenters read it by. */
    val item: T
        get() = data

    /** The same item, under the name the filter rows read it by. */
    val model: T
        get() = data

    /** All the items of the adapter the row belongs to (set by the holder before each bind). */
    var models: List<T> = emptyList()

    val allInfo: List<T>
        get() = models

    fun getItems(): List<T> = models

    fun getData(): T = data

    /** The row's holder, seen through the presenter's view interface; null once unbound. */
    var view: V? = null
        @JvmName("view") get

    fun getView(): V? = view

    /** Position of the item in the adapter's data (headers not counted). */
    var position: Int = -1

    /** Whatever listener the adapter's owner set on the adapter. */
    var customListener: Any? = null

    /** Redraws the adapter the row belongs to (handed over by the holder on bind). */
    var dataChangedNotifier: (() -> Unit)? = null

    /** Asks the row's adapter to redraw all its rows (after items of [getItems] changed). */
    fun notifyDataChanged() {
        dataChangedNotifier?.invoke()
    }

    /** Whether the row's impressions may be tracked: only while a view is bound. */
    fun shouldTrack(): Boolean = view != null

    /** Same as [shouldTrack], under the name the carousel rows call it by. */
    fun isEmitAllowed(): Boolean = shouldTrack()

    /** Called by the adapter when the holder shows [data] (a header row has none). */
    fun attach(data: T?, view: V?, position: Int, customListener: Any?) {
        this.boundItem = data
        this.view = view
        this.position = position
        this.customListener = customListener
        onCreate()
        onBind()
        bind()
        bindView()
        render()
        updateView()
        onLoad()
        load()
        loadContent()
        showInitialState()
        onStart()
        subscribe()
        onResume()
        resume()
    }

    /** Called by the adapter when the holder is recycled or the adapter is detached. */
    fun detach() {
        onPause()
        onStop()
        unbind()
        onUnbind()
        onDestroy()
    }

    // Bind hooks.
    open fun onCreate() {}
    open fun onBind() {}
    open fun bind() {}
    open fun bindView() {}
    open fun render() {}
    open fun updateView() {}
    /** Redraws the bound row; runs [onRefresh]. */
    open fun refresh() { onRefresh() }
    open fun onRefresh() {}
    open fun onLoad() {}
    open fun loadContent() {}
    open fun showInitialState() {}
    open fun load() {}
    open fun onStart() {}
    open fun subscribe() {}
    open fun onResume() {}
    open fun resume() {}

    // Unbind hooks.
    open fun onPause() {}
    open fun onStop() {}
    open fun unbind() {}
    open fun onUnbind() {}

    /** Last unbind hook: the view is dropped, so late callbacks reach nothing. */
    open fun onDestroy() {
        view = null
    }
}
