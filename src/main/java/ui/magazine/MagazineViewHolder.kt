/*
 * Row view that lets the user change the magazine issue. Tapping the text calls the presenter, and
 * the row implements the IssuePickerView callbacks the presenter uses to highlight a page or offer
 * a list of issues.
 */
package ui.magazine

import android.view.View
import app.binding.ChangeIssueBinding
import app.di.magazine.IssuePickerPresenter
import app.dialog.ListDialogFragment
import com.galtetro.app.R
import app.selector.SelectableItem
import com.galtetro.app.ui.MainActivity
import adapter.BasePresenter
import adapter.BaseViewHolder
import torvenor.bajoca.lib.onClick
import magazine.ui.MagazineFragment
import playable.BasicPlayableItem

public class MagazineViewHolder(
    override val containerView: View
) : BaseViewHolder<SelectableItem>(containerView),
    IssuePickerPresenter.IssuePickerView {

    val issuePickerPresenter = IssuePickerPresenter()
    /**
     * Same instance as issuePickerPresenter, exposed to the base class under the generic type it
     * expects.
     */
    override val presenter: BasePresenter<SelectableItem, *> =
        issuePickerPresenter as BasePresenter<SelectableItem, *>
    private val binding = ChangeIssueBinding.bind(containerView)

    init {
        binding.changeIssueText.onClick { issuePickerPresenter.confirmSelection() }
    }

    override fun highlightIssue(position: Int) {
        (customListener as? MagazineFragment)?.selectPage(position)
    }

    override fun showIssueChoices(selection: Int, issues: Array<String>) {
        // No dialog is shown unless the context is a MainActivity.
        val activity = context as? MainActivity
        activity?.supportFragmentManager?.let {
            // Each issue name becomes a list item with an empty second field and a null third.
            val items = issues.map { BasicPlayableItem(it, "", null) }
            val title = context.getString(R.string.magazine_dialog_title)
            ListDialogFragment.create(title)
                    .setItems(items)
                    .setText(context.getString(R.string.magazine_dialog_title))
                    .setClickListener {
                        // indexOfFirst returns -1 when no item is marked selected, and that value
                        // is passed on as is.
                        issuePickerPresenter.selectIssue(items.indexOfFirst {
                            it.isSelected
                        })
                    }
                    .show(it, "")
        }
    }
}
