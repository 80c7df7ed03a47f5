/*
 * Builds the issue labels once from the bound data's last issue number and tracks which index the
 * user picked. Labels are made on the first onBind and kept on later binds. selectIssue records
 * the index and highlights it. confirmSelection hands that index and the labels to the view, so
 * onBind must have run before it.
 */
package app.di.magazine

import adapter.BasePresenter
import android.content.res.Resources
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import selector.IssueSelector

class IssuePickerPresenter : BasePresenter<IssueSelector.IssueData, IssuePickerPresenter.IssuePickerView>() {
    private var selectedIndex: Int = 0
    private var issueLabels: List<String>? = null
    private val resources: Resources = GaltetroApplication.getInstance().resources

    override fun onBind() {
        with (issueLabels) {
            if (this != null) return@with

            val numIssues = data.lastIssue
            // Labels run newest first: with lastIssue 3, indices 0, 1, 2 get issue numbers 3, 2,
            // 1.
            val labels = (0 until numIssues)
                .map { resources.getString(R.string.magazine_number, data.lastIssue - it) }

            this@IssuePickerPresenter.issueLabels = labels
        }
    }

    fun selectIssue(selectedIndex: Int) { with (view) {
        this@IssuePickerPresenter.selectedIndex = selectedIndex
        selectedIndex.let { this?.highlightIssue(it) }
    }}

    fun confirmSelection() { with (view) {
        this?.showIssueChoices(selectedIndex, issueLabels?.toTypedArray()!!)
    }}

    interface IssuePickerView {
        fun showIssueChoices(selectedIndex: Int, issues: Array<String>)
        fun highlightIssue(issueIndex: Int)
    }
}
