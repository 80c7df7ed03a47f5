package selector

/**
 * The magazine's issue choice: the picker lists the issues from [IssueData.lastIssue] down to the
 * first.
 */
object IssueSelector {

    /** The number of the latest issue; the issues are numbered from 1 to it. */
    data class IssueData(val lastIssue: Int)
}
