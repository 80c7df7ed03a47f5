package app.di

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.ads.source.AdSourceSelector

/**
 * A view of the app's object graph ([AppGraph]) bound to one context: the application for the
 * app-wide component, a screen for the components that screens and their rows ask for. It fills
 * the @Inject fields of what it is handed and builds the screens' ViewModels. The many names the
 * code reaches the graph by (component, injector, sub-components, inject methods per target) all
 * land here; each inject method fills the target's fields the same way.
 */
open class GraphComponent(val graph: AppGraph, val scopeContext: Context) {

    /** Fills the @Inject fields and methods of [target] from the graph. */
    open fun inject(target: Any) = graph.injectMembers(target, scopeContext)

    /** As [inject]; for the typed inject methods of the injector interfaces. */
    fun injectMembers(target: Any) = inject(target)

    /** An object of [type] from the graph, built with this component's context. */
    fun <T> get(type: Class<T>): T = graph.get(type, scopeContext)

    /** Builds ViewModels with the graph: their @Inject constructors get their inputs from it. */
    fun viewModelFactory(): ViewModelProvider.Factory = graph.viewModelFactory(scopeContext)

    open fun getViewModelFactory(): ViewModelProvider.Factory = viewModelFactory()

    fun provideViewModelFactory(): ViewModelProvider.Factory = viewModelFactory()

    /** The factory of the ViewModels a screen shares with its activity. */
    fun getActivityViewModelBuilder(): ViewModelProvider.Factory = viewModelFactory()

    /** The component for the screen or row that [context] belongs to. */
    fun component(context: Context?): GraphComponent = graph.component(context ?: scopeContext)

    // Sub-component builders: each binds the graph to the given context.
    fun injector(context: Context?): GraphComponent = component(context)

    fun plus(context: Context?): GraphComponent = component(context)

    fun fragmentTarget(context: Context?): GraphComponent = component(context)

    fun androidRedefine(context: Context?): GraphComponent = component(context)

    fun buildDynamicSectionComponent(context: Context?): GraphComponent = component(context)

    fun viewHolderComponent(context: Context?): GraphComponent = component(context)

    fun subcomponent(context: Context?): GraphComponent = component(context)

    /** The component of a podcast's community, which also hands out the podcast. */
    fun communityComponent(podcast: Any): GraphComponent = graph.component(scopeContext, podcast)

    fun appComponent(): GraphComponent = graph.appComponent

    fun adSourceSelector(): AdSourceSelector = get(AdSourceSelector::class.java)

    /**
     * The row presenters DataInjector hands out (getDeleteDownloadPresenter,
     * getRadioSelectPresenter); callers cast them to the presenter type they drive.
     */
    fun deleteDownloadPresenter(): Any = get(Class.forName("app.di.misc.DeleteDownloadPresenter"))

    fun radioSelectPresenter(): Any = get(Class.forName("app.radio.similar2.RadioSelectPresenter"))

    /** The presenter of an audio list row (app.injection.view.AudioViewHolder and its subclasses). */
    fun audioAdapterPresenter(): Any = get(Class.forName("app.tordelia.TordeLiaPresenter"))

    // Inject methods named after their target.
    fun injectCarousel(target: Any) = inject(target)

    fun injectHeader(target: Any) = inject(target)

    fun injectCategoryItem(target: Any) = inject(target)

    fun injectPodcastItem(podcastItemHolder: Any) = inject(podcastItemHolder)

    fun injectSettingsScreen(target: Any) = inject(target)

    fun injectUnsetEventsWorker(target: Any) = inject(target)

    fun injectGeneralPurposeWebView(target: Any) = inject(target)

    fun injectFollowPlayList(target: Any) = inject(target)

    fun injectMessagingService(target: Any) = inject(target)

    fun injectEvteToWorker(target: Any) = inject(target)

    fun injectPlaylistDetailNavigator(target: Any) = inject(target)

    fun injectPodcastNavigator(target: Any) = inject(target)

    fun injectPodcastRadioNavigator(target: Any) = inject(target)

    fun injectPremiumSettingsNavigator(target: Any) = inject(target)

    fun injectScreenTracker(target: Any) = inject(target)
}
