package com.galtetro.app.ui.podcast.widget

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
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.firstChild
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator
import torvenor.bajoca.lib.getLastChild

class PodcastPagerHeader(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs), ViewPager.OnPageChangeListener {

    private var pageChangeListener: ((Int) -> Unit)? = null

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        setupPager()
    }

    private fun setupPager() {
        val mainView: View = inflate(context, R.layout.widget_podcast_header_pager, this)
        val mainViewContainer = mainView.firstChild
        val pager = mainViewContainer?.firstChild as ViewPager
        pager.addOnPageChangeListener(this)
        pager.adapter = HeaderPagerAdapter()
        val pagerIndicator = mainViewContainer?.getLastChild() as IndefinitePagerIndicator
        pagerIndicator.attachToViewPager(pager)
    }

    inner class HeaderPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = 2

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val v: View

            if (position == 0) {
                v = LayoutInflater.from(context).inflate(
                    R.layout.podcast_header_page1,
                    collection,
                    false
                ) as ViewGroup
                collection.addView(v, 0)
            } else {
                v = LayoutInflater.from(context).inflate(
                    R.layout.podcast_header_page2,
                    collection,
                    false
                ) as ViewGroup
                val text = v.findViewById<TextView>(R.id.podcastDescription)
                text.movementMethod = ScrollingMovementMethod()
                collection.addView(v, 0)
            }
            return v
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        pageChangeListener?.invoke(position)
    }

    fun setPageChangeListener(pageChangeListener: (Int) -> Unit) {
        this.pageChangeListener = pageChangeListener
    }
}
