/*
 * A FrameLayout that, on construction, inflates a two-page ViewPager with an attached page
 * indicator. It listens to its own pager and forwards each selected index to one optional
 * callback. The other listener callbacks do nothing. Page 0 shows the playlist header, and page 1
 * shows a page whose description text scrolls.
 */
package com.galtetro.app.ui.playlist.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galtetro.app.R
import com.galtetro.app.util.firstChild
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import torvenor.bajoca.lib.getLastChild

class PlaylistPagerHeader(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
  ViewPager.OnPageChangeListener {

  /**
   * This stays null until setPageChangeListener is called, so selections before that are dropped.
   * A later call replaces the earlier callback.
   */
  private var pageChangeListener: ((Int) -> Unit)? = null

  init {
    setupPager()
  }

  private fun setupPager() {
    val root: View = inflate(context, R.layout.widget_playlist_header_pager, this)

    // The pager is the first child of the root's container; the indicator is the container's last child.
    val container = root.firstChild

    // The cast throws if the container is null or its first child is not a ViewPager, so the
    // inflated layout must keep that order.
    val pager: ViewPager = container?.firstChild as ViewPager
    pager.addOnPageChangeListener(this)
    pager.adapter = PageAdapter()

    val pagerIndicator: IndefinitePagerIndicator = container.getLastChild() as IndefinitePagerIndicator
    pagerIndicator.attachToViewPager(pager)
  }

  inner class PageAdapter : PagerAdapter() {

    override fun getCount(): Int = 2

    override fun isViewFromObject(view: View, obj: Any): Boolean {
      return view === obj
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {

      // Any position other than 0 builds the description page. With getCount fixed at 2, that is
      // only position 1.
      val view = if (position == 0) {
        LayoutInflater.from(context).inflate(R.layout.playlist_header_page1, collection, false) as ViewGroup
      } else {
        val page = LayoutInflater.from(context).inflate(R.layout.podcast_header_page2, collection, false) as ViewGroup
        page.findViewById<TextView>(R.id.podcastDescription).movementMethod = ScrollingMovementMethod()
        page
      }

      // The page view itself is returned as the key, which isViewFromObject then matches by
      // identity.
      collection.addView(view, 0)
      return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
      collection.removeView(view as View)
    }
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  override fun onPageSelected(position: Int) {
    pageChangeListener?.invoke(position)
  }

  fun setPageChangeListener(pageChangeListener: (Int) -> Unit) {
    this.pageChangeListener = pageChangeListener
  }
}
