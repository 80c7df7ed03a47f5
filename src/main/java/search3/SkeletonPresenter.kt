/*
 * Placeholder row presenter: loading content only asks the attached view, if there is one, to show
 * its skeleton.
 */
package search3

import adapter.BasePresenter as AdapterPresenter
import com.galtetro.app.model.SkeletonView

class SkeletonPresenter : AdapterPresenter<SkeletonView, SkeletonPresenter.SkeletonItemView>() {


    interface SkeletonItemView {
        fun showSkeleton()
    }

    override fun loadContent() {
        view?.showSkeleton()
    }
}
