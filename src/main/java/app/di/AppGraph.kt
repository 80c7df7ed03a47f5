package app.di

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.dependencies.AppDependencies
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.ui.MainActivity
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The app's object graph, written by hand in place of the generated component: it creates each
 * shared object once, the way the modules provide it (app/di5 and app/di2 AppModule), and injects
 * the application and the screens.
 *
 * An object of a type comes, in this order, from: the context of the asking component (Context,
 * Application, the screen), an instance the component was built with, the objects made once
 * (classes marked @Singleton and what the modules provide), a module method returning the type (the
 * provide and bind methods of the modules), or the class's @Inject constructor (else its only
 * public constructor, else its only constructor), after which its @Inject fields are filled. Provider<T> and dagger.Lazy<T>
 * fields get a provider of T. Where two module methods give one type, the one whose name shares
 * most words with the asked field or parameter name wins (bindZenbevikCacheSource for a
 * cacheDataSource; the build keeps parameter names, and a `cloud` parameter takes a `Remote` binding).
 */
class AppGraph(private val application: Application) : AppDependencies {

    private val module = app.di5.AppModule(application.applicationContext)

    override val gson: Gson by lazy { module.provideGson() }

    override val userPreferences: UserPreferences by lazy { module.provideUserPreferences(gson) }

    /** As app/di2/AppModule.provideAppPreferences builds it. */
    val appPreferences: AppPreferences by lazy { AppPreferences(application) }

    /** The component bound to the application. */
    val appComponent: GraphComponent by lazy { GraphComponent(this, application) }

    /** The component bound to [context]: the application's when it is null or the application. */
    fun component(context: Context?): GraphComponent =
        if (context == null || context === application || context === application.applicationContext) appComponent
        else GraphComponent(this, context)

    /** A component bound to [context] that also hands out [instances] (an audio, a podcast...). */
    fun component(context: Context?, vararg instances: Any): GraphComponent =
        SeededComponent(this, context ?: application, instances.toList())

    /** The fields of GaltetroApplicationMembersInjector that can be filled now. */
    fun inject(target: GaltetroApplication) {
        target.userPreferences = userPreferences
        target.appPreferences = appPreferences
    }

    /** The fields of MainActivityMembersInjector. */
    fun inject(target: MainActivity) {
        target.userPreferences4 = userPreferences
        target.appPreferences3 = appPreferences
        injectMembers(target, target)
    }

    // ---- the container ----

    /** The modules whose provide/bind methods the graph uses; those not yet built are skipped. */
    private val modules: List<Any> by lazy {
        val list = mutableListOf<Any>(module)
        for (name in MODULE_CLASSES) {
            val type = try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                continue
            }
            val made = type.constructors.firstOrNull { it.parameterTypes.size == 1 && it.parameterTypes[0].isAssignableFrom(application.javaClass) }
                ?.newInstance(application)
                ?: type.constructors.firstOrNull { it.parameterTypes.isEmpty() }?.newInstance()
            if (made != null) list.add(made)
        }
        list
    }

    /** Objects made once: @Singleton classes. */
    private val singletons = ConcurrentHashMap<Class<*>, Any>()

    /** Module results made once, by the method that provides them. */
    private val provided = ConcurrentHashMap<Method, Any>()

    /** The module methods by the class they return. */
    private val moduleMethods: Map<Class<*>, List<Pair<Any, Method>>> by lazy {
        val map = HashMap<Class<*>, MutableList<Pair<Any, Method>>>()
        for (m in modules) {
            for (method in m.javaClass.methods) {
                if (method.declaringClass == Any::class.java || Modifier.isStatic(method.modifiers)) continue
                if (!method.name.startsWith("provide") && !method.name.startsWith("bind")) continue
                if (method.returnType == Void.TYPE) continue
                map.getOrPut(method.returnType) { mutableListOf() }.add(m to method)
            }
        }
        map
    }

    private val building = ThreadLocal.withInitial { HashSet<Class<*>>() }

    fun <T> get(type: Class<T>): T = get(type, application)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>, context: Context): T = resolve(type, type, null, context, emptyList()) as T

    /** Fills the @Inject fields and methods of [target], walking up its classes. */
    fun injectMembers(target: Any, context: Context) = injectMembers(target, context, emptyList())

    internal fun injectMembers(target: Any, context: Context, instances: List<Any>) {
        val chain = generateSequence<Class<*>>(target.javaClass) { it.superclass }
            .takeWhile { it != Any::class.java && !it.name.startsWith("android.") && !it.name.startsWith("androidx.") }
            .toList().asReversed()
        for (type in chain) {
            for (field in type.declaredFields) {
                if (!field.isAnnotationPresent(Inject::class.java) || Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                field.set(target, resolve(field.type, field.genericType, field.name, context, instances))
            }
            injectThroughInjectors(target, type, context, instances)
            for (method in type.declaredMethods) {
                if (!method.isAnnotationPresent(Inject::class.java) || Modifier.isStatic(method.modifiers)) continue
                method.isAccessible = true
                val args = method.genericParameterTypes.mapIndexed { i, t ->
                    resolve(method.parameterTypes[i], t, method.parameters[i].name, context, instances)
                }
                method.invoke(target, *args.toTypedArray())
            }
        }
    }

    /**
     * The static setters of the class's members injector (`<Name>_MembersInjector`,
     * `<Name>MembersInjector` or `<Name>Injector` beside it, or one of [OTHER_INJECTORS] whose
     * setters take the class), for fields that carry no @Inject.
     */
    private fun injectThroughInjectors(target: Any, type: Class<*>, context: Context, instances: List<Any>) {
        for (method in injectorSetters.getOrPut(type) { findInjectorSetters(type) }) {
            method.invoke(null, target, resolve(method.parameterTypes[1], method.genericParameterTypes[1], method.name.removePrefix("inject"), context, instances))
        }
    }

    /** The injector setters of each class, looked up once (view holders are injected per row). */
    private val injectorSetters = ConcurrentHashMap<Class<*>, List<Method>>()

    private fun findInjectorSetters(type: Class<*>): List<Method> = (INJECTOR_SUFFIXES.map { type.name + it } + OTHER_INJECTORS).flatMap { name ->
        val injector = try {
            Class.forName(name, false, type.classLoader)
        } catch (e: ClassNotFoundException) {
            return@flatMap emptyList()
        }
        injector.declaredMethods.filter {
            Modifier.isStatic(it.modifiers) && it.parameterTypes.size == 2 && it.parameterTypes[0] == type
        }.onEach { it.isAccessible = true }
    }

    /** Builds ViewModels with the graph; one built without it keeps its own constructor. */
    fun viewModelFactory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = get(modelClass, context)
    }

    private fun resolve(type: Class<*>, generic: Type, name: String?, context: Context, instances: List<Any>): Any? {
        if (type == Provider::class.java || type.name == "dagger.Lazy") {
            val inner = (generic as? ParameterizedType)?.actualTypeArguments?.firstOrNull()
            val innerClass = rawClass(inner) ?: Any::class.java
            val make = { resolve(innerClass, inner ?: innerClass, name, context, instances) }
            return if (type == Provider::class.java) Provider { make() }
            else {
                val lazyValue = lazy { make() }
                dagger.Lazy { lazyValue.value }
            }
        }
        contextual(type, context)?.let { return it }
        instances.firstOrNull { type.isInstance(it) }?.let { return it }
        singletons[type]?.let { return it }
        when (type) {
            Gson::class.java -> return gson
            UserPreferences::class.java -> return userPreferences
            AppPreferences::class.java -> return appPreferences
            AppGraph::class.java, AppDependencies::class.java -> return this
        }
        val methods = moduleMethods[type]
        if (!methods.isNullOrEmpty()) {
            val (owner, method) = pick(methods, name)
            provided[method]?.let { return it }
            val args = method.genericParameterTypes.mapIndexed { i, t ->
                resolve(method.parameterTypes[i], t, method.parameters[i].name, context, instances)
            }
            val made = method.invoke(owner, *args.toTypedArray())
            if (made != null && method.name.startsWith("provide")) return provided.putIfAbsent(method, made) ?: made
            return made
        }
        return construct(type, context, instances)
    }

    /** The context a component is bound to, or the application, as the asked type. */
    private fun contextual(type: Class<*>, context: Context): Any? {
        if (type == Context::class.java) return context
        if (type.isInstance(application) && Context::class.java.isAssignableFrom(type)) return application
        if (Activity::class.java.isAssignableFrom(type) || ContextWrapper::class.java.isAssignableFrom(type)) {
            var c: Context? = context
            while (c != null) {
                if (type.isInstance(c)) return c
                c = (c as? ContextWrapper)?.baseContext
            }
        }
        return null
    }

    private fun construct(type: Class<*>, context: Context, instances: List<Any>): Any {
        type.declaredFields.firstOrNull { it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) && it.type == type }
            ?.let { return it.get(null) }
        if (type.isInterface || Modifier.isAbstract(type.modifiers) || type.isPrimitive) {
            throw IllegalStateException("The graph has no binding for ${type.name}")
        }
        val constructor: Constructor<*> = type.declaredConstructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: type.constructors.singleOrNull()
            ?: type.constructors.firstOrNull { it.parameterTypes.isEmpty() }
            ?: type.declaredConstructors.singleOrNull()
            ?: throw IllegalStateException("The graph cannot build ${type.name}: no @Inject constructor")
        val seen = building.get()
        check(seen.add(type)) { "The graph meets ${type.name} again while building it" }
        try {
            constructor.isAccessible = true
            val args = constructor.genericParameterTypes.mapIndexed { i, t ->
                val p = constructor.parameterTypes[i]
                resolve(p, t, constructor.parameters.getOrNull(i)?.name, context, instances)
            }
            val made = constructor.newInstance(*args.toTypedArray())
            injectMembers(made, context, instances)
            if (type.isAnnotationPresent(Singleton::class.java)) {
                return singletons.putIfAbsent(type, made) ?: made
            }
            return made
        } finally {
            seen.remove(type)
        }
    }

    /** Of several module methods for one type, the one whose name best matches [name]. */
    private fun pick(methods: List<Pair<Any, Method>>, name: String?): Pair<Any, Method> {
        if (methods.size == 1 || name == null) return methods[0]
        val wanted = words(name)
        return methods.maxByOrNull { (_, m) -> words(m.name).count { it in wanted } } ?: methods[0]
    }

    private fun words(name: String): Set<String> =
        name.split(Regex("(?<=[a-z0-9])(?=[A-Z])|_")).map { it.lowercase() }.filter { it.length > 2 }
            .map { SAME_SOURCE[it] ?: it }.toSet()

    private fun rawClass(type: Type?): Class<*>? = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as? Class<*>
        is java.lang.reflect.WildcardType -> rawClass(type.upperBounds.firstOrNull())
        else -> null
    }

    private class SeededComponent(graph: AppGraph, context: Context, private val instances: List<Any>) :
        GraphComponent(graph, context) {
        override fun inject(target: Any) = graph.injectMembers(target, scopeContext, instances)
    }

    companion object {
        /** The modules of the graph besides app.di5's (built with the application). */
        private val MODULE_CLASSES = listOf("app.di2.AppModule")

        private val INJECTOR_SUFFIXES = listOf("_MembersInjector", "MembersInjector", "Injector")

        /**
         * The members injectors named otherwise than the class they fill, for the fields that only
         * they set (the rest of those classes' fields carry @Inject).
         */
        private val OTHER_INJECTORS = listOf(
            "explore.ExploreInjector", "explore.ExploreContextMembersInjector",
            "app.explore.inject.RadiosByCategoryServiceMembersInjector", "app.context.di.ContextHolderMembersInjector",
            "app.community.data.PodcastPresenterMembersInjector", "app.audio.repository.AudioHistoryServiceInjector",
            "app.home.presenter.PopularPlaylistsMembersInjector", "app.premium.PurchasesMembersInjector",
            "app.carousel.PlayerMembersInjector", "app.data.audio.PodcastMembersInjector",
            "app.download3.DownloadCacheMembersInjector", "app.injection.view.ViewModelMembersInjector"
        )

        /** Words that name one kind of source: a `cloud` parameter takes the `Remote` binding, `disk` the `Local` or `Cache` one. */
        private val SAME_SOURCE = mapOf("remote" to "cloud", "local" to "disk", "cache" to "disk", "memory" to "disk")
    }
}
