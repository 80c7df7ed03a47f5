package com.galtetro.app.ui.presenter.comment

import app.comment.cache.CommentCache
import app.comment.presenter.CommentListPresenter
import com.galtetro.app.R
import com.galtetro.app.data.comment.api.CommentService
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older comment list's presenter, under the names its screen calls. The work is the current
 * comment list's ([CommentListPresenter]: permission, paging through the comment service and
 * cache, sending, replies, moderation and the follow-the-conversation question); this presenter
 * hands it the screen's arguments and events and turns its view calls into the older screen's.
 */
class CommentPresenter @Inject constructor(
    private val delegate: CommentListPresenter
) : BasePresenter<CommentPresenter.CommentView>() {

    fun setIsAnswer(isAnswer: Boolean) {
        delegate.autoOpen = isAnswer
    }

    fun setPodcast(podcast: Podcast) {
        delegate.podcast = podcast
    }

    fun setObjectId(objectId: Long) {
        delegate.objectId = objectId
    }

    fun setObjectType(objectType: Comment.Type) {
        delegate.objectType = objectType
    }

    fun setCommentParent(comment: Comment, isAnswer: Boolean) {
        delegate.setParentCommentWithAutoOpen(comment, isAnswer)
    }

    fun setPermission(permission: CommentPermission) {
        delegate.permission = permission
    }

    fun setPendingMessage(message: String?) {
        delegate.pendingCommentText = message
    }

    fun setFromAudio(fromAudio: Boolean) {
        delegate.refreshPending = fromAudio
    }

    override fun attachView(view: CommentView) {
        super.attachView(view)
        delegate.load(ListView(view))
    }

    override fun init() {
        // Comments of an object whose type no argument gave are an audio's.
        if (!isObjectTypeSet()) delegate.objectType = Comment.Type.AUDIO
        delegate.reset2()
    }

    private fun isObjectTypeSet(): Boolean =
        runCatching { delegate.objectType }.isSuccess

    override fun onStart() {
        delegate.start()
    }

    override fun onResume() {
        delegate.resume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        delegate.setLoading(hidden)
    }

    override fun onDestroy() {
        delegate.release()
        super.onDestroy()
    }

    fun onDataLoaded() = delegate.enableCommentInputOnly()

    fun onEmptyLayoutShown() = delegate.enableCommentInput()

    fun onErrorLayoutShown() = delegate.onCommentListHidden()

    fun onRefresh() = delegate.onCommentButtonClicked()

    fun onInputChanged(text: String) = delegate.onTextChanged(text)

    fun sendComment(text: String) = delegate.submitComment(text)

    fun onLoginRequested() = delegate.savePendingCommentData()

    /** A row's reply: the comment becomes the parent of the next comment written. */
    fun replyTo(comment: Comment, isAnswer: Boolean) = delegate.setParentCommentWithAutoOpen(comment, isAnswer)

    fun onFollowConversation() = delegate.onNotificationsEnabled()

    fun onUnfollowConversation() = delegate.onModerationNoticeClosed()

    /** The current list's view calls, as the older screen names them. */
    private class ListView(private val view: CommentView) : CommentListPresenter.CommentListView {
        override fun setEmptyLayout(layout: Int) = view.setEmptyLayout(layout)
        override fun showEmptyState() = view.hideBottomInput()
        override fun showSendingComment(comment: Comment, isMainComment: Boolean) = view.addComment(comment, isMainComment)
        override fun setCommentsEnabled(enabled: Boolean) = view.setNoCommentAllowedVisible(enabled)
        override fun showSubscribeDialog() = view.clearFocusAndHideKeyboard()
        override fun showAnonymousNotAllowed() = view.showAnonymousNotAllowedDialog()
        override fun clearComments() = view.bindListeners()
        override fun getCommentCount(): Int = view.getItemCount()
        override fun setSendEnabled(enabled: Boolean) = view.setSendButtonVisible(enabled)
        override fun setCommentInputVisible(visible: Boolean) = view.setBottomInputVisible(visible)
        override fun showEmptyView() = view.showEmptyLayout()
        override fun focusCommentInput() = view.showKeyboardDelayed()
        override fun setCommentCountText(text: String) {}
        override fun setLoading(visible: Boolean) {
            if (!visible) view.hideLoading()
        }
        override fun showCommentSent() = view.clearInput()
        override fun showAutoSendSuccess() = view.reloadCache()
        override fun setScreenTitle(title: Int) {}
        override fun setPodcastTitle(title: String?) {}
        override fun setListPadding(dimension: Int) = view.setRefreshOffset(dimension)
        override fun showRegisterMessage() = view.showBottomInput()
        override fun showSendFailed(comment: Comment, isMainComment: Boolean) = view.removeComment(comment, isMainComment)
        override fun showBannedMessage() = view.showBannedDialog()
        override fun hasUnsavedText(): Boolean = view.getInputText()?.isNotBlank() ?: false
        override fun refreshComments() = view.reloadData()
        override fun showReplySending(message: Int) = view.showLoading(message)
        override fun showPodcastFansOnly(eventId: Long) = view.showSupportDialog(eventId)
        override fun isPlayerVisible(): Boolean = view.isInAudioScreen()
        override fun showError(message: Int) = view.showToastMessage(message)
        override fun showSendProgress() = view.showPushDialog()
        override fun hideSendProgress() = view.hideLoading()
        override fun setNoCommentsVisible(visible: Boolean) = view.scrollToTop(visible)
        override fun setUsernameMention(username: String) = view.setReplyHint(username)
        override fun showCommentItem(podcast: Podcast, objectId: Long, objectType: Comment.Type, comment: Comment, isMainComment: Boolean, permission: CommentPermission) =
            view.openCommentList(podcast, objectId, objectType, comment, isMainComment, permission)
        // The screen's host handles back (AudioActivity asks before leaving an unsent comment).
        override fun finish() {}
        override fun setHint(hint: String) = view.loadUserImage(hint)
        override fun showPendingComment(comment: String, addCommentCancelText: Boolean) = view.setInputText(comment, addCommentCancelText)
        override fun getPendingText(): String? = view.getInputText()
        override fun setCommentListVisible(visible: Boolean) = view.setInputEnabled(visible)
        override fun showCommentBlocked() = view.showRestrictedGeneralDialog()
        override fun showDiscardDialog(onDiscard: () -> Unit) = onDiscard()
        override fun showLoginForComment() = view.goToLogin()
        override fun showModerationNotice() = view.showCommentModeratedDialog()
        override fun setupCommentList(service: CommentService, cache: CommentCache, parentComment: Comment?, commentLayout: Int, noConnectionError: Int) =
            view.loadComments(service, cache, parentComment, commentLayout, noConnectionError)
        override fun isModerationNoticeShown(): Boolean = view.hasPushDialog()
        override fun setSendIcon(attr: Int) {}
        override fun isUserLogged(): Boolean = false
    }

    interface CommentView {
        fun showToast(stringRes: Int)
        fun showLoading(messageRes: Int)
        fun hideLoading()
        fun reloadCache()
        fun loadComments(service: CommentService, cache: CommentCache, parentComment: Comment?, layout: Int, errorLayout: Int)
        fun bindListeners()
        fun loadUserImage(url: String)
        fun setBottomInputVisible(visible: Boolean)
        fun setSendButtonVisible(visible: Boolean)
        fun addComment(comment: Comment, isAnswer: Boolean)
        fun scrollToTop(noOrder: Boolean)
        fun removeComment(comment: Comment, isAnswer: Boolean)
        fun clearInput()
        fun showToastMessage(textResource: Int)
        fun setNoCommentAllowedVisible(visible: Boolean)
        fun toggleErrorLayout(enabled: Boolean)
        fun showAnonymousNotAllowedDialog()
        fun showCommentModeratedDialog()
        fun showRestrictedGeneralDialog()
        fun showBannedDialog()
        fun goToLogin()
        fun setEmptyLayout(emptyLayout: Int)
        fun showEmptyLayout()
        fun openCommentList(podcast: Podcast, objectId: Long, objectType: Comment.Type, parentComment: Comment, answer: Boolean, permission: CommentPermission)
        fun showKeyboardDelayed()
        fun setReplyHint(username: String)
        fun isInAudioScreen(): Boolean
        fun setInputEnabled(enabled: Boolean)
        fun setRefreshOffset(toolbarHeight: Int)
        fun hideBottomInput()
        fun showBottomInput()
        fun getInputText(): String?
        fun setInputText(message: String, focus: Boolean)
        fun getItemCount(): Int
        fun showPushDialog()
        fun hasPushDialog(): Boolean
        fun showSupportDialog(id: Long)
        fun clearFocusAndHideKeyboard()
        fun reloadData()
    }
}
