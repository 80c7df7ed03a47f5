/*
 * Shows a loading placeholder row in search. The injected SkeletonPresenter calls showSkeleton to
 * turn on the shimmering skeleton.
 */
package app.search.suggestion

import android.view.View
import com.faltenreich.skeletonlayout.SkeletonLayout
import adapter.BaseViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.SkeletonView
import search3.SkeletonPresenter
import javax.inject.Inject

class SkeletonHolder(
    containerView: View
): BaseViewHolder<SkeletonView>(containerView),
    SkeletonPresenter.SkeletonItemView {

    private val skeletonLayout by lazy { itemView.findViewById<SkeletonLayout>(R.id.skeletonLayout) }

    @Inject
    override lateinit var presenter: SkeletonPresenter

    init {
        // Injection sets presenter while the holder is being constructed.
        GaltetroApplication
            .inject()
            .component(context)
            .inject(this@SkeletonHolder)
    }

    override fun showSkeleton() {
        // Shimmer is enabled before the skeleton is shown, so it appears already animating.
        skeletonLayout.showShimmer = true
        skeletonLayout.showSkeleton()
    }
}
