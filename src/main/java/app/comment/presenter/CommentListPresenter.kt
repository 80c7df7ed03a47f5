/*
 * Drives a comment screen for one object, picked by objectId and objectType, or for the replies
 * under parentComment when that is set. reset2 passes the parameters to the service and cache,
 * resets the view and loads a CommentPermission. Once applyPermission stores it, the list is
 * built, the input is shown or hidden, and any pending text or comment is replayed. submitComment
 * checks the permission and may refresh an unsynced parent before sendComment shows an optimistic
 * item and runs the create use case, whose outcome goes to handleModerated or handleSendError.
 * Text the user could not send yet is kept in memory or in appPreferences and retried from resume.
 */
package app.comment.presenter

import android.content.Context
import app.analytics4.ScreenCache
import app.audio.usecase.GetAudioPositionUseCase
import app.comment.cache.CommentCache
import app.comment2.CreateCommentUseCase
import app.comment2.GetCommentPermissionUseCase
import app.comment2.GetCommentUseCase
import app.comment2.GetPostUseCase
import app.comment2.GetResponseUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.comment.api.CommentService
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.toIntOrZero
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import javax.inject.Inject
import kotlinx.coroutines.launch
import playback.BasePresenter

class CommentListPresenter : BasePresenter<CommentListPresenter.CommentListView>() {

    @Inject
    lateinit var context: Context

    /**
     * Must be assigned before reset2, start, resume or any send, because populateView, sendComment
     * and resume read it and reading a lateinit before assignment throws.
     */
    lateinit var podcast: Podcast
    /**
     * Null means the top-level list; non-null means a reply thread, and a parent whose id is still
     * null makes isReplyPending true.
     */
    var parentComment: Comment? = null
    lateinit var objectType: Comment.Type

    @Inject
    lateinit var sendCommentCase: CreateCommentUseCase

    @Inject
    lateinit var service: CommentService

    @Inject
    lateinit var cache: CommentCache

    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var canCommentCase: GetCommentPermissionUseCase

    @Inject
    lateinit var getCommentByLocalId: GetCommentUseCase

    @Inject
    lateinit var appPreferences: AppPreferences

    @Inject
    lateinit var getNumCommentsCase: GetAudioPositionUseCase

    @Inject
    lateinit var getPost: GetPostUseCase

    @Inject
    lateinit var setReceiveCommentNotificationsCase: GetResponseUseCase

    @Inject
    lateinit var screenCache: ScreenCache

    /**
     * Null until a permission load succeeds. Several methods treat null as "not loaded yet" and
     * call loadPermission, while publishComment and showComment do nothing while it is null.
     */
    var permission: CommentPermission? = null

    /**
     * Set for a signed-in user who is locked out of a fans-only podcast; resume sends
     * pendingCommentText once isPaidPodcastOpenToUser returns true.
     */
    private var waitingForLogin = false
    var refreshPending = false
    private var sendPending = false
    var objectId: Long = 0
    var title: String? = null
    /**
     * Records a moderated send that arrived while the moderation notice was already on screen, so
     * dismissModerationNotice can show the notice one more time.
     */
    private var moderationPending = false
    var autoOpen = false
    /**
     * Together with autoOpen, this makes the comment input take focus at most once for this
     * presenter.
     */
    private var hasAutoOpened = false
    /**
     * Text to put back into the input or to send automatically from resume; applyPermission clears
     * it after showing it.
     */
    var pendingCommentText: String? = null
    private var pendingComment: Comment? = null

    private val podcastName: String get() { return podcast.name }

    /**
     * Both objects get the same triple so the list and its cache describe the same thread; this
     * must run before applyPermission hands them to setupCommentList.
     */
    private fun applyParams() {
        service.with(objectId, parentComment, objectType)
        cache.setParams(objectId, parentComment, objectType)
    }

    /**
     * Puts the view into a neutral state, with send disabled and input hidden, until
     * applyPermission reveals the input. The count source depends on objectType: AUDIO uses
     * getNumCommentsCase, and any other type loads the post. The title falls back to the podcast
     * name when title is null.
     */
    private fun populateView() {
        view?.let { view ->
            view.setSendEnabled(false)
            view.clearComments()
            view.setCommentInputVisible(false)
            if (parentComment != null) {
                view.setUsernameMention(parentComment?.username ?: "")
            }
            userPrefs.image?.let {
                if (it.isNotEmpty()) {
                    view.setUserImage(it)
                }
            }
            if (parentComment == null) {
                view.setListPadding(R.dimen.padding_listview_comments)
            }
            view.setEmptyLayout(R.layout.no_comment_layout)
            // The cancel text is requested only when auto-send after registration is off, because
            // with it on the text will be sent without user action.
            pendingCommentText?.let { view?.showPendingComment(it, appPreferences.isAutoSendCommentAfterRegistration.not()) }
            if (objectType == Comment.Type.AUDIO) {
                getNumCommentsCase.setAudioId(objectId)
                        .loadWithAction { count -> showCommentCount(view, count) }
            } else {
                getPost.withPostId(objectId).execute({ post ->
                    view.setCommentCountText(post.numComments.toIntOrZero().formatCompactCount())
                })
            }
            val podcastTitle = title ?: podcast.name
            view.setPodcastTitle(podcastTitle)
        }
    }

    private fun showCommentCount(view: CommentListView, commentCount: Int) {
        view.setCommentCountText(commentCount.formatCompactCount())
    }

    /**
     * On success the permission is stored and onLoaded runs. On failure null is stored, so the
     * input stays hidden, loading is cleared and onLoaded never runs, which leaves resume's
     * auto-send waiting for a later load.
     */
    private fun fetchPermission(onLoaded: (() -> Unit)?) {
        canCommentCase.withParams(objectId, objectType)
                .execute({ applyPermission(it); onLoaded?.invoke() }, { applyPermission(null); view?.setLoading(false) })
    }

    /**
     * A permission that is already known is reapplied at once, which rebuilds the list through
     * setupCommentList, instead of being fetched again.
     */
    private fun loadPermission(onLoaded: (() -> Unit)? = null) {
        val currentPermission = permission
        if (currentPermission != null) {
            applyPermission(currentPermission)
            onLoaded?.invoke()
        } else {
            fetchPermission(onLoaded)
        }
    }

    /**
     * True only for a reply whose parent has no server id yet, for example a parent that was
     * created locally and not yet synced.
     */
    private fun isReplyPending(): Boolean {
        return parentComment != null && parentComment?.id == null
    }

    /**
     * The writes to permission and to the pending flags are done under the presenter's lock. Null
     * and NOT_ALLOWED hide the input, and every other value shows it.
     */
    private fun applyPermission(permission: CommentPermission?) {
        synchronized(this) {
            this.permission = permission
        }
        view?.setLoading(false)
        view?.setupCommentList(service, cache, parentComment, R.layout.adapter_comments, R.layout.no_connection_layout_clean)
        if (permission == null || permission == CommentPermission.NOT_ALLOWED) {
            view?.setCommentInputVisible(false)
        } else {
            view?.setCommentInputVisible(true)
        }
        synchronized(this) {
            if (sendPending) {
                pendingCommentText?.let { view?.showPendingComment(it, appPreferences.isAutoSendCommentAfterRegistration.not()) }
                view?.hideSendProgress()
                sendPending = false
                pendingCommentText = null
            }
        }
        // A stored comment is published as new exactly once and then dropped together with its
        // text.
        pendingComment?.let { publishComment(it, true); pendingComment = null; pendingCommentText = null }
    }

    /**
     * Without a network nothing is built or shown. The comment is built before the permission
     * switch so the optimistic item and a later failed item are the same object. MODERATED adds no
     * optimistic item. For a locked fans-only podcast it returns before the use case runs:
     * anonymous users get the text, parent and auto-send flag saved in appPreferences for after
     * registration, while signed-in users keep the text in memory for resume.
     */
    private fun sendComment(text: String) {
        if (!AppUtils.isNetworkConnected()) {
            view?.showError(R.string.erro_job_connection)
            return
        }

        val comment = this@CommentListPresenter.sendCommentCase.withParams(objectId, objectType, parentComment, text, permission).buildComment()
        when (permission) {
            CommentPermission.MODERATED -> Unit
            CommentPermission.ONLY_FANS -> {
                // Fans-only podcast the user has no access to: keep the text and ask to subscribe
                val fansOnlyLocked = podcast.isFans() && !podcast.isPaidPodcastOpenToUser(context)
                if (fansOnlyLocked) {
                    if(userPrefs.isAnonymous()) {
                        appPreferences.setParentComment(parentComment)
                        appPreferences.setAutosendCommentAfterRegistration(true)
                        appPreferences.setPendingCommentData(text, objectId, podcast.id, objectType)
                    } else {
                        pendingCommentText = text
                        waitingForLogin = true
                    }
                    view?.showPodcastFansOnly(podcast.id)
                    view?.showSubscribeDialog()
                    return
                }
                view?.showSendingComment(comment, parentComment == null)
                // The placeholder call waits 100 ms after the optimistic item, passing true for
                // the top-level list and false for a reply thread.
                after(100L) { view?.setNoCommentsVisible(parentComment == null) }
            }
            else -> {
                view?.showSendingComment(comment, parentComment == null)
                after(100L) { view?.setNoCommentsVisible(parentComment == null) }
            }
        }

        // The progress indicator is shown only when notificationsOnComments is off.
        if(shouldShowProgress()){
            view?.showSendProgress()
        }

        // A reply to an unsynced parent shows the sending message in the reply area; every other
        // send shows the same message through showError.
        if(isReplyPending()){
            view?.showReplySending(R.string.sending_comment)
        }else{
            view?.showError(R.string.sending_comment)
        }

        // Success goes to handleModerated. Under MODERATED an IllegalStateException is handled as
        // accepted too, and every other failure goes to handleSendError with the comment built
        // above.
        sendCommentCase.execute({ handleModerated() }, { if(it is IllegalStateException && permission == CommentPermission.MODERATED){ handleModerated() } else { handleSendError(comment) } })

        // Only audio comments are tracked, and the label depends on whether the player is visible.
        if (objectType == Comment.Type.AUDIO) {
            AppUtils.trackAnalyticsLabel(GaltetroApplication.getInstance(), Analytics.AUDIO, if (view?.isPlayerVisible() == true) R.string.comment_player else R.string.comment_from_audio, podcastName)
        }
    }

    /**
     * Nothing is shown while the permission is null, because showCommentItem needs a non-null
     * permission.
     */
    private fun showComment(comment: Comment, isNewComment: Boolean) {
        permission?.let {
            view?.showCommentItem(podcast, objectId, objectType, comment, isNewComment, it)
        }
    }

    /**
     * Under MODERATED no failed item is added, because sendComment added no optimistic item for
     * it. An empty list falls back to the empty view.
     */
    private fun handleSendError(comment: Comment) {
        view?.hideSendProgress()
        if (permission != CommentPermission.MODERATED) {
            view?.showSendFailed(comment, parentComment == null)
        }
        view?.showError(R.string.erro_job_connection)
        if (view?.getCommentCount() == 0) {
            view?.showEmptyView()
        }
    }

    /**
     * For MODERATED, the first accepted comment shows the notice directly. If the notice is
     * already shown, it is remembered and shown again after the user closes it.
     */
    private fun handleModerated() {
        view?.hideSendProgress()
        view?.showCommentSent()
        if (permission == CommentPermission.MODERATED) {
            if (view?.isModerationNoticeShown() == false) {
                view?.showModerationNotice()
            } else {
                moderationPending = true
            }
        }
    }

    private fun shouldShowProgress(): Boolean{
        return !userPrefs.notificationsOnComments
    }

    /**
     * Only acts for anonymous users. It stores the current input text, parent and ids for after
     * login, but unlike sendComment it does not set the auto-send flag.
     */
    fun savePendingCommentData() {
        if(userPrefs.isAnonymous()){
            appPreferences.setParentComment(parentComment)
            appPreferences.setPendingCommentData(view?.getPendingText(), objectId, podcast.id, objectType)
            view?.showLoginForComment()
        }
    }

    /**
     * Unlike enableCommentInput, NOT_ALLOWED hides the input instead of disabling comments. A null
     * permission counts as allowed in both.
     */
    fun enableCommentInputOnly() {
        if (permission == CommentPermission.NOT_ALLOWED) {
            view?.setCommentInputVisible(false)
        } else {
            view?.setCommentInputEnabled(true)
            if (autoOpen && !hasAutoOpened) {
                hasAutoOpened = true
                view?.focusCommentInput()
            }
        }
    }

    fun enableCommentInput() {
        if (permission == CommentPermission.NOT_ALLOWED) {
            view?.setCommentsEnabled(false)
        } else {
            view?.setCommentInputEnabled(true)
            if (autoOpen && !hasAutoOpened) {
                hasAutoOpened = true
                view?.focusCommentInput()
            }
        }
    }

    fun enableNotifications() {
        setReceiveCommentNotificationsCase.withFlag(true).execute()
    }

    /**
     * A comment without a server id is looked up by its local id to get the stored version,
     * falling back to the given object if the lookup fails. Nothing happens while the permission
     * is null.
     */
    fun publishComment(comment: Comment, isNewComment: Boolean) {
        if (permission != null) {
            if (comment.id == null) {
                getCommentByLocalId.withLocalId(comment.localId)
                        .execute({ showComment(it, isNewComment) }, { showComment(comment, isNewComment) })
            } else {
                showComment(comment, isNewComment)
            }
        }
    }

    // Start work (the fragment's onActivityCreated).
    override fun reset2() {
        // The order matters: parameters must reach the service and cache before the view is reset,
        // and the view must be reset before the permission rebuilds the list.
        applyParams()
        populateView()
        loadPermission(null)
    }

    /**
     * A lost connection is ignored. On reconnect the list refreshes if a permission is known,
     * otherwise the permission is loaded first.
     */
    fun onNetworkChanged(connected: Boolean) {
        if (connected) {
            if (permission != null) {
                view?.refreshComments()
            } else {
                loadPermission(null)
            }
        }
    }

    /**
     * Always returns true, so the back press is consumed. The screen closes right away, or only
     * after the discard dialog is confirmed when there is unsaved text.
     */
    fun onBackPressed(): Boolean {
        if (view?.hasUnsavedText() == true) {
            view?.showDiscardDialog { view?.finish() }
        } else {
            view?.finish()
        }
        return true
    }

    // The fragment was shown or hidden.
    override fun setLoading(visibilityChanged: Boolean) {
        // visibilityChanged is ignored, so both showing and hiding take the same refresh-or-load
        // path as a reconnect.
        if (permission != null) {
            view?.refreshComments()
        } else {
            loadPermission(null)
        }
    }

    /**
     * The checks run in order and the first match shows its message. ANONYMOUS_NOT_ALLOWED blocks
     * only anonymous users, and a null permission or any other value lets the send through.
     */
    fun canSendComment(): Boolean {
        if (userPrefs.isAnonymous() && permission == CommentPermission.ANONYMOUS_NOT_ALLOWED) {
            view?.showAnonymousNotAllowed()
            return false
        }
        if (permission == CommentPermission.BLOCKED || permission == CommentPermission.NOT_FOLLOWED) {
            view?.showCommentBlocked()
            return false
        }
        if (permission == CommentPermission.BANNED) {
            view?.showBannedMessage()
            return false
        }
        return true
    }

    fun onModerationNoticeClosed() {
        dismissModerationNotice()
    }

    /**
     * Only a notice held back by handleModerated is shown again, and the flag is cleared first so
     * it appears once.
     */
    fun dismissModerationNotice() {
        if (moderationPending) {
            moderationPending = false
            view?.showModerationNotice()
        }
    }

    fun onTextChanged(text: String) {
        // Whitespace-only text counts as empty, so both the icon and the send action stay
        // disabled.
        view?.setSendIcon(if (text.isNotBlank()) R.attr.colorComCommentsIconSendEnabled else R.attr.colorComCommentsIconSendDisabled)
        view?.setSendEnabled(text.isNotBlank())
    }

    /**
     * The screen title is set only for POST objects and depends on whether this is a reply thread.
     */
    override fun start() {
        if (objectType == Comment.Type.POST) {
            view?.setScreenTitle(if (parentComment != null) R.string.comment_answer_screen else R.string.comment_screen)
        }
    }

    fun onCommentListHidden() {
        view?.setCommentInputEnabled(false)
        // With no view the count is taken as 0, so the empty state is shown for zero or one
        // comment.
        if (view?.getCommentCount() ?: 0 <= 1) {
            view?.showEmptyState()
        }
    }

    fun onNotificationsEnabled() {
        enableNotifications()
        dismissModerationNotice()
    }

    /**
     * Both retries need pendingCommentText. The fans-only retry sends as soon as access is open
     * and schedules the success message 2 s later without waiting for the send result. The
     * registration retry clears autoOpen so the input does not take focus, loads the permission,
     * clears the saved flag, and sends after 1 s.
     */
    override fun resume() {
        scope().launch { screenCache.setCurrentScreen(Companion.COMMENT_SCREEN_TAG) }

        val text = pendingCommentText
        if (text != null) {
            if (waitingForLogin && text != null) {
                if (podcast.isPaidPodcastOpenToUser(context)) {
                    waitingForLogin = false
                    sendComment(text)
                    after(2000) { view?.showAutoSendSuccess() }
                }
            } else if (appPreferences.isAutoSendCommentAfterRegistration) {
                autoOpen = false
                loadPermission {
                    appPreferences.setAutosendCommentAfterRegistration(false)
                    after(1000) { sendComment(text) }
                }
            }
        }
    }

    /**
     * Must be called before reset2 so applyParams and populateView see the parent.
     */
    fun setParentCommentWithAutoOpen(comment: Comment, autoOpen: Boolean) {
        parentComment = comment
        this.autoOpen = autoOpen
    }

    /**
     * With an allowed permission the register message is shown; with none loaded yet the
     * permission is loaded instead.
     */
    fun onCommentButtonClicked() {
        permission?.let {
            if (it != CommentPermission.NOT_ALLOWED) {
                view?.showRegisterMessage()
            }
        } ?: run {
            loadPermission(null)
        }
    }

    /**
     * For a reply to an unsynced parent, parentComment is first replaced by the stored version
     * found by local id so the reply can use its server id. If that lookup fails the text is still
     * sent with the old parent.
     */
    fun submitComment(text: String) {
        if(canSendComment()){
            if(isReplyPending()){
                getCommentByLocalId.withLocalId(parentComment!!.localId).execute({ comment -> parentComment = comment; sendComment(text) } , { sendComment(text) })
            }else{
                sendComment(text)
            }
        }
    }

    /** True when the user has an account (is not anonymous). */
    fun isUserLogged(): Boolean = !userPrefs.isAnonymous()

    /** Shows [comment] in the list: at the top when [atTop], else below the first row. */
    fun addComment(comment: Comment, atTop: Boolean) {
        view?.showSendingComment(comment, atTop)
    }

    companion object {
        /**
         * Recorded in screenCache as the current screen on every resume.
         */
        private const val COMMENT_SCREEN_TAG = "CommentActivity"
    }

    /**
     * The screen implements this. The presenter calls it only through the nullable view, so calls
     * made while no view is attached are skipped.
     */
    interface CommentListView {
        fun setEmptyLayout(layout: Int)
        fun showEmptyState()
        fun showSendingComment(comment: Comment, isMainComment: Boolean)
        fun setCommentsEnabled(enabled: Boolean)
        fun showSubscribeDialog()
        fun showAnonymousNotAllowed()
        fun clearComments()
        fun getCommentCount(): Int
        fun setSendEnabled(enabled: Boolean)
        fun setCommentInputVisible(visible: Boolean)
        fun showEmptyView()
        fun focusCommentInput()
        fun setCommentCountText(text: String)
        fun setLoading(visible: Boolean)
        fun showCommentSent()
        fun showAutoSendSuccess()
        fun setScreenTitle(title: Int)
        fun setPodcastTitle(title: String?)
        fun setListPadding(dimension: Int)
        fun showRegisterMessage()
        fun showSendFailed(comment: Comment, isMainComment: Boolean)
        fun showBannedMessage()
        fun hasUnsavedText(): Boolean
        fun refreshComments()
        fun showReplySending(message: Int)
        fun showPodcastFansOnly(eventId: Long)
        fun isPlayerVisible(): Boolean
        fun showError(message: Int)
        fun showSendProgress()
        fun hideSendProgress()
        fun setNoCommentsVisible(visible: Boolean)
        fun setUsernameMention(username: String)
        fun showCommentItem(podcast: Podcast, objectId: Long, objectType: Comment.Type, comment: Comment, isMainComment: Boolean, permission: CommentPermission)
        fun finish()
        fun setUserImage(url: String)
        /**
         * addCommentCancelText is true when auto-send after registration is off.
         */
        fun showPendingComment(comment: String, addCommentCancelText: Boolean)
        fun getPendingText(): String?
        fun setCommentInputEnabled(enabled: Boolean)
        fun showCommentBlocked()
        fun showDiscardDialog(onDiscard: () -> Unit)
        fun showLoginForComment()
        fun showModerationNotice()
        /**
         * Receives the same service and cache that applyParams configured, plus the item and
         * no-connection layouts.
         */
        fun setupCommentList(service: CommentService, cache: CommentCache, parentComment: Comment?, commentLayout: Int, noConnectionError: Int)
        fun isModerationNoticeShown(): Boolean
        fun setSendIcon(attr: Int)
        fun isUserLogged(): Boolean
    }
}
