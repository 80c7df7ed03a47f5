package com.galtetro.app

import android.app.Service
import android.media.session.ISessionCallback
import android.media.session.MediaSession
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import backend.Backend
import com.galtetro.app.mediabrowser.MediaSessionConnectorManager
import com.galtetro.app.ui.MainActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/**
 * The tests' shared pieces. A test class of the app against the backend stand-in extends [WithBackend]:
 * the stand-in starts before the class's first application is made (a superclass's @BeforeClass, which
 * Robolectric runs inside its sandbox, so the app's API setting already names it) and stops after the
 * class. Its screen helpers let the app run, find views and tap them as a user does; [WithBackend.settle]
 * is how long the app runs after a step (a test whose app starts services or screens widens it).
 */
abstract class WithBackend {

    companion object {
        lateinit var backend: Backend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = Backend.start().useAsApi()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }

    protected val app get() = RuntimeEnvironment.getApplication() as GaltetroApplication

    /** The stand-in reachable again after a test that took the device's network away. */
    @After fun networkBack() = backend.setReachable(true)

    /** Lets the app run a while after a step. */
    protected open fun settle() = runFor(8)

    /** The main screen, started on its own, once it has run a while. */
    protected fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    /** The main screen with its Explore tab selected. */
    protected fun explore(): MainActivity = main().also {
        it.selectMenuItem(R.id.menu_explore)
        settle()
    }

    /** What [find] finds, once it finds something (polled with a bound, the app running between looks). */
    protected fun <T> wait(failure: () -> String = { "not shown" }, find: () -> T?): T {
        repeat(100) { find()?.let { return it }; settle() }
        return find() ?: throw AssertionError(failure())
    }

    /** Taps the view showing [text] under [root]. */
    protected fun tap(root: View, text: String) = tapView(wait({ "nothing shows $text: ${texts(root)}" }) {
        views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
    })

    /** Taps [view], or its clickable container (a list's row through its list), then lets the app run. */
    protected fun tapView(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View && target.parent !is AdapterView<*>) target = target.parent as View
        (target.parent as? AdapterView<*>)?.takeIf { !target.isClickable }?.let {
            it.performItemClick(target, it.getPositionForView(target), 0)
        } ?: target.performClick()
        settle()
    }
}

/** [root] and every view under it. */
fun views(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts of the shown text views under [root] (with [all], of every text view there). */
fun texts(root: View, all: Boolean = false): List<String> =
    views(root).filter { it is TextView && (all || it.isShown) }.map { (it as TextView).text.toString() }

/** Lets the app run [rounds] times: [realMs] of real time for its background work, [clockMs] on the main looper, then [each]. */
fun runFor(rounds: Int, realMs: Long = 150, clockMs: Long = 300, each: () -> Unit = {}) = repeat(rounds) {
    Thread.sleep(realMs)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockMs))
    each()
}

/** The system's media controls: the app's framework media session's callback binder, through which the system's session service sends commands. */
fun systemMediaControls(): ISessionCallback {
    val session = MediaSessionConnectorManager.getConnector()!!.mediaSession.mediaSession as MediaSession
    return MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(session) as ISessionCallback
}

/** Lets the app run until [done] holds (true) or [rounds] rounds have passed (then what [done] says). */
fun waitFor(rounds: Int = 60, clockMs: Long = 200, done: () -> Boolean): Boolean {
    repeat(rounds) { if (done()) return true; runFor(1, 200, clockMs) }
    return done()
}

/**
 * The services the app starts that [which] names: each is made once (one the device made for its binding is
 * that one) and gets its start intents, as on a device.
 * As a rule, it ends them after each test, as the app's process ends: the player that one keeps doesn't
 * live on into the next test, whose clock starts again.
 */
class StartedServices(private val which: (String) -> Boolean) : ExternalResource() {
    val started = mutableMapOf<String, ServiceController<out Service>>()

    fun run() {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            if (!which(name)) continue
            started.getOrPut(name) {
                (RuntimeEnvironment.getApplication() as? TestGaltetroApplication)?.created?.get(name)
                    ?: Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
                .withIntent(intent).startCommand(0, 1)
        }
    }

    override fun after() = started.values.forEach { it.destroy() }
}
