/*
 * Displays a paged list of comments for a podcast-related object and lets the user write, reply to
 * and follow comments, acting as the passive view that CommentPresenter drives. newInstance packs
 * the podcast, object id and type, an optional parent comment, the answer flag, the permission and
 * a pending message into the arguments. onCreate hands these to the presenter through
 * loadArguments. loadComments later binds a GenericAdapter to the SimpleCleanRecyclerView and
 * forwards the list's events back to the presenter. When a parent comment exists it stays at
 * position 0 of the adapter data, so replies are inserted and removed at position 1.
 */
package com.galtetro.app.ui.view.comment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import androidx.core.content.ContextCompat
import android.support.v7.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.R.id as ViewIds
import com.galtetro.app.data.comment.api.CommentService
import app.comment.cache.CommentCache
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.billing.SessionProvider
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.dialog.support.SupportDialogs
import com.galtetro.app.ui.fragment.ParentFragment
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.app.ui.presenter.comment.CommentPresenter
import adapter.GenericAdapter
import app.subscription.holder.CommentViewHolder
import com.galtetro.app.ui.view.audio.AudioActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogCallback
import com.galtetro.app.util.DialogUtils
import com.galtetro.app.util.Injector
import com.galtetro.app.util.createAlertDialog
import com.galtetro.app.util.SwipeRefreshHelper
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import torvenor.bajoca.lib.BajocaAnimation
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.customScrollToPosition
import torvenor.bajoca.lib.getStringText
import torvenor.bajoca.lib.hide
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.isFirstItemVisible
import torvenor.bajoca.lib.loadCircleWithPicasso
import torvenor.bajoca.lib.loadFragment
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.onTextChanged
import torvenor.bajoca.lib.setVisible
import torvenor.bajoca.lib.show
import torvenor.bajoca.lib.showKeyboard
import torvenor.bajoca.lib.toast
import javax.inject.Inject

/**
 * This fragment shows a list of comments for a specific podcast or audio
 */
class CommentListFragment : ParentFragment(), CommentPresenter.CommentView {
    /**
     * Injected by injectDependencies; onCreate already calls into it, so injection must happen
     * before onCreate runs.
     */
    @Inject
    lateinit var presenter: CommentPresenter
    /**
     * Created in loadComments and null until then, so addComment and removeComment do nothing and
     * getItemCount reports 0 before the list is loaded.
     */
    private var adapter: GenericAdapter<Comment>? = null

    /**
     * Carries only the delayed keyboard requests from showKeyboardDelayed; onStop and
     * clearFocusAndHideKeyboard drop any still pending so the keyboard does not pop up afterwards.
     */
    private val handler = Handler()

    // Both dialogs are held by each instance of this fragment, not shared between instances.
    private var loadingDialog: AlertDialog? = null
    /**
     * Non-null from showPushDialog until the user picks either button; hasPushDialog reads it to
     * tell whether the follow-conversation prompt is still pending.
     */
    private var pushDialog: AlertDialog? = null

    /**
     * Bundle keys for the arguments written by newInstance and read back by loadArguments and
     * isNewComment; both sides must use the same strings.
     */
    companion object {
        private val podcastKey = "podcast"
        private val objectIdKey = "object_id"
        private val objectTypeKey = "object_type"
        private val commentParentKey = "comment_parent"
        private val answerKey = "answer"
        private val permissionKey = "permission"
        private val pendingMessageKey = "pending_message"
        private val fromAudioKey = "from_audio"

        /**
         * Create a new instance of this fragment
         */
        fun newInstance(podcast: Podcast, objectId: Long, objectType: Comment.Type, comment: Comment?, isAnswer: Boolean, permission: CommentPermission?, pendingMessage: String?): CommentListFragment {
            val args = Bundle()
            args.putParcelable(podcastKey, podcast)
            args.putLong(objectIdKey, objectId)
            args.putString(objectTypeKey, objectType.name)
            // An explicit parent comment wins; otherwise a parent comment stored in AppPreferences
            // is consumed once, copied into the arguments and then cleared so a later instance
            // does not pick it up again.
            comment?.let {
                args.putParcelable(commentParentKey, it)
            } ?: run {
                AppPreferences(GaltetroApplication.instance()).parentComment?.let {
                    args.putParcelable(CommentListFragment.commentParentKey, it)
                    AppPreferences(GaltetroApplication.instance()).setParentComment(null)
                }
            }
            args.putBoolean(answerKey, isAnswer)
            // Permission is stored by enum name and only when given, so loadArguments leaves the
            // presenter's permission untouched when it is null.
            permission?.let {
                args.putString(permissionKey, it.name)
            }
            // A null or empty pendingMessage falls back to a message stored in preferences, which
            // is then cleared through clearPendingNavigation(true); a non-empty one is stored as
            // is. For example, pendingMessage "" with a stored message "hi" puts "hi" into the
            // arguments.
            if (pendingMessage.isNullOrEmpty()) {
                AppPreferences(GaltetroApplication.instance()).pendingCommentMessage?.let {
                    args.putString(CommentListFragment.pendingMessageKey, it)
                    AppPreferences(GaltetroApplication.instance()).clearPendingNavigation(true)
                }
            } else {
                pendingMessage?.let {
                    args.putString(CommentListFragment.pendingMessageKey, it)
                }
            }
            val fragment = CommentListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun injectDependencies() {
        Injector.getComponent(this).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments count as not an answer.
        val isAnswer = arguments?.getBoolean(answerKey, false) ?: false

        // Plain lists start with the soft keyboard hidden; answer screens instead tell the
        // presenter they are replying, before loadArguments passes the rest of the state.
        if (!isAnswer) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        } else presenter.setIsAnswer(isAnswer)

        // Retrieve the arguments sent to this view
        loadArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_comments_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the layout from onCreateView exists; when the list exposes a swipe-refresh
        // view it is configured through SwipeRefreshHelper.
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.apply {
            refresh?.let {
                SwipeRefreshHelper.setup(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard and cancels pending delayed keyboard requests so nothing fires while
        // the fragment is stopped.
        activity?.let { AppUtils.hideKeyboard(it) }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Show toast message
     */
    override fun showToast(stringRes: Int) {
        toast(stringRes)
    }

    /**
     * Get presenter
     */
    override fun getPresenter(): BasePresenter<*> {
        return this.presenter
    }

    /**
     * Show a preloader while data is downloading
     */
    override fun showLoading(messageRes: Int) {
        Exception().printStackTrace()
        // Any earlier loading dialog is dismissed first so only one is held; the new one cannot be
        // cancelled by the user and stays until hideLoading. Without a context nothing is shown.
        loadingDialog?.dismiss()
        context?.let {
            loadingDialog = DialogUtils.showLoadingDialog(it, messageRes)
            loadingDialog?.setCancelable(false)
        }
    }

    /**
     * Hide loading dialog
     */
    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Reload cache data
     */
    override fun reloadCache() {
        // Delegates to the list's own cache reload; does nothing when the view has not been
        // created.
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.reloadCache()
    }

    /**
     * Recover the arguments sent to this view
     */
    fun loadArguments() {
        // Each value is pushed into the presenter; optional keys are applied only when present.
        // The podcast is cast without a null check, so that argument is required. Enum values are
        // restored with valueOf from the stored name, which throws on a name that is not a
        // constant. A missing fromAudioKey reads as false.
        arguments?.apply {
            presenter.setPodcast(getParcelable(podcastKey) as Podcast)
            presenter.setObjectId(getLong(objectIdKey))
            if (containsKey(objectTypeKey)) presenter.setObjectType(Comment.Type.valueOf(getString(objectTypeKey)))
            // The answer flag passed along with the parent comment defaults to false when absent.
            if (containsKey(commentParentKey)) presenter.setCommentParent(getParcelable(commentParentKey) as Comment, getBoolean(answerKey, false))
            if (containsKey(permissionKey)) presenter.setPermission(CommentPermission.valueOf(getString(permissionKey)))
            if (containsKey(pendingMessageKey)) presenter.setPendingMessage(getString(pendingMessageKey))

            presenter.setFromAudio(getBoolean(fromAudioKey, false))
        }
    }

    /**
     * Load comments inside the SimpleCleanRecyclerView

     * @param service      : Service implementation for pagination
     *                     *
     * @param cache        : Cache implementation for pagination
     *                     *
     * @param parentComment : Parent Comment to show in list
     * @param layout       : Comment layout
     * @param errorLayout  : Error layout
     */
    override fun loadComments(service: CommentService, cache: CommentCache, parentComment: Comment?, layout: Int, errorLayout: Int) {
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.apply {
            // Each call replaces any previous adapter; the fragment is registered as its custom
            // listener so item view holders can call back into it, for example through
            // replyToComment.
            this@CommentListFragment.adapter = GenericAdapter<Comment>(CommentViewHolder::class.java, layout).apply { setCustomListener(this@CommentListFragment) }
            setErrorLayout(errorLayout)
            // Pages come from the service, and cached pages from the cache converted to a cache
            // data source.
            loadPaged(this@CommentListFragment.adapter!!, service, cache.asCacheDataSource())
            activity?.let {
                setBackgroundColor(ContextCompat.getColor(it, R.color.grey_background))
            }
            this@CommentListFragment.view?.findViewById<View>(R.id.myAudiosButton)?.onClick {
                goToMyContent()
            }

            // Maps list events onto presenter callbacks; connection errors and error layouts both
            // go to onErrorLayoutShown, and other events are ignored.
            setEventListener { event ->
                when (event) {
                    // After each data load, including one after a refresh, the parent comment is
                    // inserted at position 0 before the presenter is told, so replies appear below
                    // it.
                    CleanRecyclerView.Event.DATA_LOADED -> {
                        if (parentComment != null) {
                            addComment(parentComment, true)
                        }
                        presenter.onDataLoaded()
                    }
                    // The parent comment is inserted even when the list is empty; addComment then
                    // hides the empty layout again because the adapter has no items.
                    CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED -> {
                        if (parentComment != null) {
                            addComment(parentComment, true)
                        }
                        presenter.onEmptyLayoutShown()
                    }
                    CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED -> presenter.onErrorLayoutShown()
                    CleanRecyclerView.Event.CONNECTION_ERROR -> presenter.onErrorLayoutShown()
                    CleanRecyclerView.Event.ON_REFRESH -> presenter.onRefresh()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Bind view listeners to the presenter
     */
    override fun bindListeners() {
        // Every text change goes to the presenter, which can then toggle the send button through
        // setSendButtonVisible.
        view?.findViewById<EditText>(ViewIds.commentInput)?.onTextChanged {
            presenter.onInputChanged(it)
        }

        // The keyboard is hidden first, then the current text, if the input exists, is handed to
        // the presenter; clearing the field is left to clearInput.
        view?.findViewById<ImageView>(ViewIds.sendButton)?.onClick {
            view?.findViewById<EditText>(ViewIds.commentInput)?.apply {
                hideKeyboard()
            }
            getInputText()?.let {
                presenter.sendComment(it)
            }
        }

        // Tapping the user avatar in the input bar asks the presenter to start login.
        view?.findViewById<View>(ViewIds.bottomInputContainer)?.findViewById<ImageView>(ViewIds.userImage)?.apply {
            onClick { presenter.onLoginRequested() }
        }
    }

    override fun loadUserImage(url: String) {
        view?.findViewById<View>(ViewIds.bottomInputContainer)?.findViewById<ImageView>(ViewIds.userImage)?.apply {
            loadCircleWithPicasso(url)
        }
    }

    override fun setBottomInputVisible(visible: Boolean) {
        view?.findViewById<View>(ViewIds.bottomInputContainer)?.apply {
            setVisible(visible)
        }
    }

    override fun setSendButtonVisible(visible: Boolean) {
        view?.findViewById<ImageView>(ViewIds.sendButton)?.apply {
            setVisible(visible)
        }
    }

    /**
     * Add a comment to the list
     *
     * @param isAnswer indicates if comment to add is an answer
     */
    override fun addComment(comment: Comment, isAnswer: Boolean) {
        // With an empty adapter the empty layout is hidden first so the inserted item becomes
        // visible.
        if (adapter?.itemCount == 0) {
            view?.apply {
                findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.hideEmptyLayout()
            }
        }
        // Answers go to position 0, other comments to position 1, just below the parent at 0. For
        // example, data [parent, a, b] plus a new non-answer c becomes [parent, c, a, b], and
        // notifyItemInserted(1) animates only that row.
        adapter?.data?.add(if (isAnswer) 0 else 1, comment)
        adapter?.notifyItemInserted(if (isAnswer) 0 else 1)
    }

    override fun scrollToTop(noOrder: Boolean) {
        // Passed as the offset to customScrollToPosition for the final scroll step.
        val scrollHeight = -7f
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.recyclerView?.apply {
            // Acts only with a LinearLayoutManager and when the first item is not already visible.
            // It first jumps to position 1 (noOrder) or 2, near the top, then after a short delay
            // scrolls the last stretch to position 0, so a long list is not animated through every
            // row.
            if (layoutManager is LinearLayoutManager) {
                if (view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.recyclerView?.isFirstItemVisible() == false) {
                    view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.recyclerView?.scrollToPosition(if (noOrder) 1 else 2)
                    after(100) {
                        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.recyclerView?.customScrollToPosition(0, scrollHeight)
                    }
                }
            }
        }
    }

    /**
     * Remove a comment from the list
     *
     * @param isAnswer indicates if comment to remove is an answer
     */
    override fun removeComment(comment: Comment, isAnswer: Boolean) {
        // Removes by position, not by the comment argument: position 0 for answers and position 1
        // otherwise, mirroring addComment. The size check guards only against an empty list.
        if (adapter?.data?.size ?: 0 > 0) {
            adapter?.data?.removeAt(if (isAnswer) 0 else 1)
            adapter?.notifyItemRemoved(if (isAnswer) 0 else 1)
        }
    }

    /**
     * Clear the user input
     */
    override fun clearInput() {
        view?.findViewById<EditText>(ViewIds.commentInput)?.setText(null)
    }

    /**
     * Shows a toast message
     *
     * @param textResource resource id for the text
     */
    override fun showToastMessage(textResource: Int) {
        toast(textResource)
    }

    /**
     * Show/hide no comment permission view
     */
    override fun setNoCommentAllowedVisible(visible: Boolean) {
        // Afterwards exactly one of the two no-comment containers is visible: the podcast one when
        // visible is true, the general one otherwise.
        if (visible) {
            view?.findViewById<View>(ViewIds.noCommentAllowedPodcastContainer)?.show()
            view?.findViewById<View>(ViewIds.noCommentAllowedContainer)?.hide()
        } else {
            view?.findViewById<View>(ViewIds.noCommentAllowedContainer)?.setVisible(true)
            view?.findViewById<View>(ViewIds.noCommentAllowedPodcastContainer)?.hide()
        }
    }

    /**
     * Show/hide error layout view
     *
     * @param enabled true for show
     */
    override fun toggleErrorLayout(enabled: Boolean) {
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.apply {
            if (enabled) showErrorLayout() else hideErrorLayout()
        }
    }

    /**
     * Show anonymous not allowed dialog
     */
    override fun showAnonymousNotAllowedDialog() {
        // The positive button asks the presenter to start login; no handler is attached to the
        // negative button here.
        context?.createAlertDialog(message = R.string.comment_anonymous_not_allowed, positive = R.string.comment_anonymous_not_allowed_positive,
                negative = R.string.comment_anonymous_not_allowed_negative, onPositiveClick = { presenter.onLoginRequested() })
    }

    /**
     * Show comment which is moderated dialog
     */
    override fun showCommentModeratedDialog() {
        context?.createAlertDialog(message = R.string.comment_moderated, positive = R.string.comment_moderated_ok, negative = 0)
    }

    /**
     * Show no permission to comment dialog
     */
    override fun showRestrictedGeneralDialog() {
        context?.createAlertDialog(R.string.comment_restricted_general_title, R.string.comment_restricted_general_body,
                positive = R.string.comment_restricted_general_ok, negative = 0)
    }

    /**
     * Show banned user dialog
     */
    override fun showBannedDialog() {
        context?.createAlertDialog(R.string.comment_restricted_banned_title, R.string.comment_restricted_banned_body,
                positive = R.string.comment_restricted_banned_ok, negative = 0)
    }

    override fun goToLogin() {
        context?.let {
            // Login is started through SessionProvider with the current context; nothing happens
            // without a context.
            SessionProvider.getInstance(it).startLogin(it)
        }
    }

    fun goToMyContent() {
        // Opens MainActivity on the my-content menu entry; loadComments binds this to
        // myAudiosButton.
        startActivity(MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_my_content))
    }

    /**
     * Set empty layout when there is not content.
     */
    override fun setEmptyLayout(emptyLayout: Int) {
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.setEmptyLayout(emptyLayout)
    }

    override fun showEmptyLayout() {
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.showEmptyLayout()
    }

    fun replyToComment(comment: Comment, isAnswer: Boolean) {
        // Called from list items through the adapter's custom listener set in loadComments, and
        // forwarded unchanged to the presenter.
        presenter.replyTo(comment, isAnswer)
    }

    override fun openCommentList(podcast: Podcast, objectId: Long, objectType: Comment.Type,
                                 parentComment: Comment, answer: Boolean, permission: CommentPermission) {
        // Pushes a new instance of this fragment into R.id.container with the back-stack flag set.
        // The pending message is null, so newInstance takes any pending message stored in
        // preferences.
        loadFragment(newInstance(podcast, objectId, objectType, parentComment, answer, permission, null), R.id.container, true, BajocaAnimation.EXIT_TO_LEFT, false, "C")
    }

    override fun showKeyboardDelayed() {
        // Posted through the shared handler so onStop or clearFocusAndHideKeyboard can cancel it;
        // the keyboard is requested 100 ms later, once the input can take focus.
        handler.postDelayed({
            view?.findViewById<EditText>(ViewIds.commentInput)?.also {
                it.showKeyboard()
            }
        }, 100)
    }

    override fun setReplyHint(username: String) {
        // The username is formatted into the reply hint string resource.
        view?.findViewById<EditText>(ViewIds.commentInput)?.setHint(getString(R.string.comment_response_hint, username))
    }

    override fun isInAudioScreen(): Boolean {
        // False when the host activity is not an AudioActivity.
        return (activity as? AudioActivity)?.isFromPlayer ?: false
    }

    fun isNewComment(): Boolean {
        // True only when arguments exist and lack a parent comment; with no arguments at all it
        // returns false.
        return arguments?.containsKey(commentParentKey) == false
    }

    fun isInputNotEmpty(): Boolean {
        // Uses !!, so the view and the comment input must exist; whitespace-only text counts as
        // empty.
        return view?.findViewById<EditText>(ViewIds.commentInput)!!.getStringText().isNotBlank()
    }

    override fun setInputEnabled(enabled: Boolean) {
        view?.findViewById<EditText>(ViewIds.commentInput)?.isEnabled = enabled
    }

    override fun setRefreshOffset(toolbarHeight: Int) {
        // toolbarHeight is a dimension resource id, converted to pixels and used as the end offset
        // of the refresh spinner so that it appears below the toolbar.
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.refresh?.setProgressViewOffset(true, 0, resources.getDimensionPixelSize(toolbarHeight))
    }

    override fun hideBottomInput() {
        view?.findViewById<View>(ViewIds.bottomInputContainer)?.hide()
    }

    override fun showBottomInput() {
        view?.findViewById<View>(ViewIds.bottomInputContainer)?.show()
    }

    override fun getInputText(): String? {
        // Null when the view or input is missing, in which case the send click in bindListeners
        // does nothing.
        return view?.findViewById<EditText>(ViewIds.commentInput)?.getStringText()
    }

    override fun setInputText(message: String, focus: Boolean) {
        view?.findViewById<EditText>(ViewIds.commentInput)?.setText(message)
        // With focus the field is focused and the keyboard is shown after the same delay used by
        // showKeyboardDelayed.
        if (focus) {
            view?.findViewById<EditText>(ViewIds.commentInput)?.requestFocus()
            showKeyboardDelayed()
        }
    }

    override fun getItemCount(): Int {
        // 0 before loadComments creates the adapter; the count includes the parent comment at
        // position 0 when there is one.
        return adapter?.itemCount ?: 0
    }

    override fun showPushDialog() {
        context?.let {
            // Both buttons clear pushDialog before anything else; each records an analytics event
            // with the same label and then tells the presenter whether the user follows the
            // conversation.
            pushDialog = DialogUtils.showConfirmDialog(it, R.string.comments_push_dialog_title, R.string.comments_push_dialog_body, R.string.ok, R.string.cancel, object : DialogCallback() {
                override fun onPositive(di: DialogInterface) {
                    pushDialog = null
                    AppUtils.trackEventWithLabel(context, Analytics.PUSHES, R.string.follow_conversation, getString(R.string.label_follow_conversation))
                    presenter.onFollowConversation()
                }

                override fun onNegative(di: DialogInterface) {
                    pushDialog = null
                    AppUtils.trackEventWithLabel(context, Analytics.PUSHES, R.string.not_follow_conversation, getString(R.string.label_follow_conversation))
                    presenter.onUnfollowConversation()
                }
            })
        }
    }

    override fun hasPushDialog(): Boolean {
        return pushDialog != null
    }

    override fun showSupportDialog(id: Long) {
        context?.let {
            // Needs a context; without one the support dialog is not shown.
            SupportDialogs.launcher.show(it, id, true)
        }
    }

    override fun clearFocusAndHideKeyboard() {
        // Pending delayed keyboard requests are cancelled first so a queued showKeyboardDelayed
        // cannot reopen the keyboard just after it is hidden.
        handler.removeCallbacksAndMessages(null)
        view?.apply {
            findViewById<EditText>(ViewIds.commentInput)?.let {
                it.hideKeyboard()
            }
        }
    }

    override fun reloadData() {
        // Delegates to the list's data reload; does nothing when the view has not been created.
        view?.findViewById<SimpleCleanRecyclerView<Comment>>(ViewIds.list)?.reloadData()
    }
}
