/*
 * Base activity that hosts the single fragment a subclass supplies in one frame, with slide
 * transitions on entry and exit. In onCreate it inflates the layout, plays the enter animation,
 * updates the status bar, loads the fragment into flContent and then applies the system UI layout
 * flags.
 */
package com.galtetro.app.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.OnlyFrameBinding
import com.galtetro.app.R
import com.galtetro.app.util.getActivityComponent
import torvenor.bajoca.lib.loadFragment
import playback.Player

abstract class ContentActivity : ParentActivity() {

  private lateinit var binding: OnlyFrameBinding
  private var androidInjector: Player<Any>? = null

  private var fullScreen = false

  override fun getLifecycleHelper(): Player<Any>? = androidInjector

  override fun injectDependencies() {
    getActivityComponent().inject(this)
  }

  /**
   * The first value animates the incoming screen and the second the outgoing one; by default this
   * activity slides in from the right while the previous one stays in place.
   */
  open fun getEnterAnimations(): Pair<Int, Int> = Pair(R.anim.slide_in_right, R.anim.stay)

  open fun getExitAnimations(): Pair<Int, Int> = Pair(R.anim.stay, R.anim.slide_out_right)

  abstract fun getFragment(): Fragment?

  open fun hideSystemUi() {
    // Lays the content out as if the status bar were hidden, behind it, with stable insets; these
    // flags do not hide the bars themselves.
    binding.flContent.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
  }

  override fun hasDarkTheme(): Boolean = fullScreen

  override fun finish() {
    super.finish()
    // Calling this after finish makes the exit pair replace the default close transition.
    overridePendingTransition(getExitAnimations().first, getExitAnimations().second)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = OnlyFrameBinding.inflate(layoutInflater)
    setContentView(binding.root)
    overridePendingTransition(getEnterAnimations().first, getEnterAnimations().second)
    updateStatusBar(true)

    // When the subclass returns null, the frame stays empty.
    getFragment()?.let {
      loadFragment(it, R.id.flContent)
    }

    // Runs last, so the binding is already inflated.
    hideSystemUi()
  }
}
