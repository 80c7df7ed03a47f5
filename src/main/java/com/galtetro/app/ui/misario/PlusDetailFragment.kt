/*
 * Shows a subscription detail screen for the podcast passed in its arguments: the podcast's image,
 * title and description, a terms link, and a price line the presenter fills in. Arguments are
 * built by newInstance and read lazily into podcast. Views are bound between onCreateView and
 * onDestroyView, and onViewCreated wires the image, toolbar, text and listeners. The presenter
 * reports back through showPrice or showError. The subscribe button only returns RESULT_OK to the
 * hosting activity and finishes it.
 */
package com.galtetro.app.ui.misario

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import app.ui.audio.BaseAudioFragment
import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.google.android.material.snackbar.Snackbar
import app.binding.FragmentPlusDetailGaltetroBinding
import torvenor.bajoca.lib.setToolbar
import extensions.disableDragging
import imageloader.ImageLoader
import playback.Player
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import logging.Logger

class PlusDetailFragment : BaseAudioFragment(), PlusPresenter.View {

  @Inject
  lateinit var mPresenter: PlusPresenter

  @Inject
  lateinit var imageLoader: ImageLoader

  private var _binding: FragmentPlusDetailGaltetroBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, so use it only while the view
   * exists.
   */
  private val binding get() = _binding!!

  /**
   * Read on first access from the bundle set by newInstance; stays null if that key is absent.
   */
  private val podcast: Podcast? by lazy {
    arguments?.getParcelable("EXTRA_PODCAST")
  }

  /**
   * Exposes the typed presenter as Player<Any> for the base class.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getPresenter(): Player<Any> = mPresenter as Player<Any>

  override fun initPresenter() {
    // Fills the lateinit mPresenter and imageLoader; reading either before this runs throws.
    getFragmentComponent().inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentPlusDetailGaltetroBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops view references once the view is gone, while the fragment itself may live on.
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    ViewCompat.setElevation(
      binding.ivPodcastImage,
      resources.getDimensionPixelSize(R.dimen.size_3dp).toFloat()
    )

    binding.mainContainer.invalidate()

    binding.appBarLayout.disableDragging()

    imageLoader.network {
      // A missing podcast or image gives an empty URL rather than null.
      url { podcast?.image.orEmpty() }
      placeholder { R.drawable.placeholder_rounded }
      error { R.drawable.placeholder_rounded }
    }.into(binding.ivPodcastImage)

    activity?.setToolbar(binding.toolbar)
    binding.toolbar.applyToolbarTopMargin()
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white)
    binding.toolbar.setNavigationOnClickListener(::onBackClick)

    // With no podcast these views keep their layout defaults.
    podcast?.let {
      binding.appBarLayout.setupPodcast(it)
      binding.podcastTitle.text = it.title
      binding.tvTitle.text = it.title
      binding.tvDescription.text = it.description
    }

    binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
      onOffsetChanged(
        appBar,
        verticalOffset
      )
    })

    setupTerms()
    // Reports success to whatever started the host activity rather than starting a purchase here.
    binding.mbPlusSubscribe.setOnClickListener(::onCloseClick)
  }

  private fun onBackClick(view: View) {
    activity?.onBackPressed()
  }

  // Fades the podcast image out once the app bar has collapsed past 30% of its range
  private fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    val totalScrollRange = appBarLayout.totalScrollRange.toFloat()

    // Example with range 100: offset 0 or -30 gives -1 (alpha 1), -65 gives 35/70-1 = -0.5 (alpha
    // 0.5), -100 gives 0 (alpha 0).
    val percentage = ((max(0f, (abs(verticalOffset) - totalScrollRange * 0.3f)) / (totalScrollRange * 0.7)) - 1)

    Logger.debug("percentage:" + abs(percentage))

    binding.ivPodcastImage.alpha = abs(percentage).toFloat()
  }

  private fun onCloseClick(view: View) {
    activity?.setResult(Activity.RESULT_OK)
    activity?.finish()
  }

  private fun setupTerms() {
    val terms = SpannableString(getString(R.string.terms_for_use_and_polytics))
    // Underlines the whole string, from index 0 to its length.
    terms.setSpan(UnderlineSpan(), 0, terms.length, 0)
    binding.tvTermsAndConditions.text = terms
    binding.tvTermsAndConditions.setOnClickListener(::openTermsUrl)
  }

  private fun openTermsUrl(view: View) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.podcasts.example/_ix.html")))
  }

  override fun showError(error: String) {
    showSnackbar(error, Snackbar.LENGTH_SHORT)
  }

  override fun showPrice(price: String) {
    // Skips updates when detached, since getString needs a context.
    if (context != null) {
      binding.tvTitle.text = podcast?.title ?: ""
      binding.toolbar.title = podcast?.title ?: ""
      // The price string is passed as a format argument of the resource.
      binding.tvSubtitle.text = getString(R.string.subscribe_to_galtetro_plus_and_enjoy_all_adavantages, price)
    }
  }

  companion object {
    /**
     * Stores the podcast under the same key the lazy podcast property reads.
     */
    fun newInstance(podcast: Podcast): BaseAudioFragment {
      val fragment = PlusDetailFragment()
      val args = Bundle()
      args.putParcelable("EXTRA_PODCAST", podcast)
      fragment.arguments = args
      return fragment
    }
  }
}
