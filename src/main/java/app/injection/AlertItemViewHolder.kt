/*
 * Shows or hides an alerts section item's title, with the text arriving through the TitleView
 * callback of the injected DynamicTitlePresenter. Injection runs in init, so presenterAlert is set
 * when construction ends.
 */
package app.injection

import android.view.View
import android.widget.TextView

import com.facebook.R
import com.galtetro.app.GaltetroApplication

import adapter.BaseViewHolder
import adapter.BasePresenter

import dynamiccontent.DynamicSectionItem

import app.di.injector.DynamicTitlePresenter

import javax.inject.Inject

class AlertItemViewHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.AlertsSectionItem>(containerView), DynamicTitlePresenter.TitleView {

    @Inject
    lateinit var presenterAlert: DynamicTitlePresenter

    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }

    init {
        GaltetroApplication.appComponent
                .subcomponent(context)
                .inject(this)
    }

    override fun setTitle(name: String) {
        // An empty name hides the title with GONE, so the row keeps no blank space for it.
        if(name.isNotEmpty()) {
            title.text = name
            title.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
        }
    }

    override fun getBasePresenter(): BasePresenter<DynamicSectionItem.AlertsSectionItem, *> = presenterAlert
}
