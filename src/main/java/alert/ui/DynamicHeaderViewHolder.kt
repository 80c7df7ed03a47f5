/*
 * Shows the description text of a header item: the holder injects its presenter when it is built,
 * and the presenter writes text back through setDescription into the lazily found TextView.
 */
package alert.ui

import android.view.View
import android.widget.TextView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import adapter.BaseViewHolder
import app.di.injector.DynamicSectionTextPresenter
import dynamiccontent.DynamicSectionItem
import javax.inject.Inject

class DynamicHeaderViewHolder(containerView: View) :
    BaseViewHolder<DynamicSectionItem.HeaderItem>(containerView),
    DynamicSectionTextPresenter.DynamicSectionTextView {

    @Inject
    override lateinit var presenter: DynamicSectionTextPresenter

    private val headerDescription: TextView by lazy {
        itemView.findViewById<TextView>(R.id.headerDescription)
    }

    override fun setDescription(description: String) {
        headerDescription.text = description
    }

    init {
        // Injection runs in init, so presenter is already set when the holder is first bound.
        GaltetroApplication.getInstance().getComponent(context).injectHeader(this)
    }
}
