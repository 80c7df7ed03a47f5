/*
 * Inflates the splash layout into itself and, on request, plays a two-stage exit animation, then
 * hides and notifies the caller. closeSplashView starts a main-thread timer whose subscription is
 * kept in disposables. When the timer fires, the logo shrinks, then fades while springing back to
 * full scale, and the background fades too. Every animator goes through addTo(animatorList), and
 * onDetachedFromWindow cancels both the timer and the listed animators.
 */
package com.galtetro.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ext.addTo
import app.ext.setOnEndAction
import com.galtetro.app.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var logoSplashView: ImageView
    lateinit var fakeBackground: RelativeLayout
    val animatorList: MutableList<ViewPropertyAnimator> = ArrayList()
    private val disposables = CompositeDisposable()

    init {
        create()
    }

    private fun create() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become children of this view, and the
        // returned view is this view itself.
        val view = inflater.inflate(R.layout.splash_view, this, true)
        logoSplashView = view.findViewById(R.id.logoSplashView)
        fakeBackground = view.findViewById(R.id.fakeBackground)
    }

    @SuppressLint("NewApi")
    fun closeSplashView(animationEnd: () -> Unit, delay: Long) {
        // The timer emits on the main thread, so the action that starts the animations runs there.
        Completable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).andThen(Completable.fromAction {
            // No start() call is needed, because a ViewPropertyAnimator starts on its own at the
            // next frame.
            logoSplashView.animate().scaleX(0.75f).scaleY(0.75f)
                .addTo(animatorList)
                .setOnEndAction {
                    val interpolator = OvershootInterpolator(1f)
                    // Logo animation
                    logoSplashView.animate()
                        .withLayer()
                        .setInterpolator(interpolator)
                        .setDuration(1000)
                        .alpha(0f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setOnEndAction {
                            // Hiding with GONE makes isVisible() return false afterwards.
                            visibility = View.GONE
                            animationEnd()
                        }
                        .addTo(animatorList)
                        .start()

                    // Background view fade out
                    fakeBackground.animate().withLayer()
                        .setDuration(100)
                        .alpha(0f)
                        .addTo(animatorList)
                        .start()
                }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
            .addTo(disposables)
    }

    fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    @Suppress("ThrowsCount")
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() cancels a pending timer, so the animation never starts after detach, and keeps
        // the container usable if closeSplashView is called again.
        disposables.clear()
        try {
            animatorList.forEach { it.cancel() }
        } catch (th: Exception) {
        }
    }
}
