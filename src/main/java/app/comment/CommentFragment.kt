/*
 * A fragment that shows a paged list of comments on one podcast object with a reply bar beneath
 * it, acting as the passive view that CommentListPresenter drives through the CommentListView
 * callbacks. newInstance packs the launch data into a Bundle, taking a parent comment and a draft
 * message from AppPreferences when none is passed. onCreate then copies those arguments onto the
 * presenter, and setupCommentList later binds the adapter and sends list events back to the
 * presenter. The adapter's data list is shared state: an outgoing comment is inserted at row 0 or
 * 1 and removed from the same row if sending fails. Views are reached through a binding that
 * exists only between onCreateView and onDestroyView, and a Handler holds delayed keyboard work
 * that is cleared on stop.
 */
package app.comment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.GenericAdapter
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.comment.api.CommentService
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.comment.activity.CommentActivity
import com.galtetro.app.ui.comment.activity.CommentListDefaultStrategy
import com.galtetro.app.ui.comment.activity.CommentListStrategy
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.createAlertDialog
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbar
import com.galtetro.app.util.trackActivityStop
import com.galtetro.app.util.AppUtils.trackAnalyticsLabel
import com.galtetro.app.util.trackScreenView
import com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.CONNECTION_ERROR
import com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.DATA_LOADED
import com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED
import com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED
import com.vicpin.cleanrecycler.view.CleanRecyclerView.Event.ON_REFRESH
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.capitalize
import torvenor.bajoca.lib.customScrollToPosition
import torvenor.bajoca.lib.hide
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.isFirstItemVisible
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.onTextChanged
import torvenor.bajoca.lib.setVisible
import torvenor.bajoca.lib.show
import torvenor.bajoca.lib.showKeyboard
import torvenor.bajoca.lib.stringText
import torvenor.bajoca.lib.toast
import logging.Logger
import playback.Presenter
import javax.inject.Inject
import app.subscription.holder.CommentViewHolder
import app.comment.presenter.CommentListPresenter
import app.comment.presenter.CommentListPresenter.CommentListView
import app.ui.audio.BaseAudioFragment
import app.binding.CommentsListBinding
import app.ext.getAttrColor
import app.ext.loadImage
import theme.FeatureRegistry
import app.comment.cache.CommentCache
import app.listing.BackPressHandler
import crash.CrashReporter

/**
 * Implements the presenter's view contract plus back-press handling, so most public methods here
 * are calls made by CommentListPresenter rather than by the fragment itself.
 */
class CommentFragment : BaseAudioFragment(), CommentListView, BackPressHandler {
  @Inject
  lateinit var mPresenter: CommentListPresenter

  /**
   * Set in onCreateView and cleared in onDestroyView; the binding getter below throws outside that
   * window, which is why callbacks that can arrive late check isAdded or _binding first.
   */
  private var _binding: CommentsListBinding? = null
  private var adapter: GenericAdapter<Comment>? = null
  /**
   * The no-argument Handler uses the looper of the thread that creates the fragment and only
   * carries the delayed keyboard request from focusCommentInput; its queue is emptied in onStop
   * and showSubscribeDialog.
   */
  private val handler = Handler()

  /**
   * These are held by each CommentFragment instance rather than shared between fragments.
   */
  private var progressDialog: AlertDialog? = null
  /**
   * Non-null only while the follow-conversation prompt from showSendProgress is open;
   * isModerationNoticeShown reports exactly that.
   */
  private var confirmDialog: AlertDialog? = null

  private val binding get() = _binding!!

  /**
   * Runs from onActivityCreated, after onCreateView has set the binding; the comments title string
   * is lowercased and then passed through capitalize before it reaches the toolbar.
   */
  private fun setupToolbar() {
    val isDarkModeEnabled = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
    val toolbarBinding = binding.toolbarContainer.toolbar
    toolbarBinding.setupToolbar(getString(R.string.podcast_comments).lowercase().capitalize(), requireActivity(), isDarkModeEnabled)

    (getHostActivity() as? ParentActivity)?.updateStatusBar(true)
  }

  /**
   * The base class expects a Presenter<Any>, so the typed presenter is cast without a check.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getPresenter() = mPresenter as Presenter<Any>

  override fun setEmptyLayout(emptyLayout: Int) {
    binding.list?.setEmptyLayout(emptyLayout)
  }
  override fun showRegisterMessage() {
    binding.bottomInput.root.show()
  }

  override fun showEmptyState() {
    binding.bottomInput.root.hide()
  }

  override fun setCommentInputEnabled(enabled: Boolean) {
    binding.bottomInput.commentInput?.isEnabled = enabled
  }

  override fun setCommentInputVisible(visible: Boolean) {
    // The presenter may call this after the fragment is detached; without the guard the binding
    // getter could throw.
    if (isAdded)
      binding.bottomInput.root.setVisible(visible)
  }

  override fun initPresenter() {
    getFragmentComponent().inject(this)
  }

  override fun setupCommentList(
    service: CommentService,
    cache: CommentCache,
    firstComment: Comment?,
    urlDelete: Int,
    errorLayout: Int
  ) {
    // Setup is skipped if the fragment is detached or its view is gone, because the binding getter
    // would throw.
    if (!isAdded || _binding == null) return // Sanity check

    @Suppress("UNCHECKED_CAST")
    val list = binding.list as SimpleCleanRecyclerView<Comment>
    // A new adapter is built on every call, using CommentViewHolder rows and the urlDelete value;
    // the fragment is registered as the adapter's custom listener.
    adapter = GenericAdapter<Comment>(CommentViewHolder::class.java, urlDelete).apply { setCustomListener(this@CommentFragment) }
    list.setErrorLayout(errorLayout)

    // Pages come from the service, with the cache wrapped as the list's cached data source.
    list.loadPaged(adapter!!, service, cache.asCacheDataSource())
    view?.findViewById<View>(R.id.myAudiosButton)?.onClick { goToMyAudios() }
    // When data loads or the empty layout appears, firstComment is put back at row 0 and input is
    // enabled. Data loaded calls enableCommentInputOnly, empty calls enableCommentInput, both
    // error events call onCommentListHidden, and pull-to-refresh calls onCommentButtonClicked.
    list.setEventListener {
      when (it) {
        DATA_LOADED -> {
          firstComment?.let { showSendingComment(it, true) }
          mPresenter.enableCommentInputOnly()
        }
        EMPTY_LAYOUT_SHOWED -> {
          firstComment?.let { showSendingComment(it, true) }
          mPresenter.enableCommentInput()
        }
        ERROR_LAYOUT_SHOWED -> mPresenter.onCommentListHidden()
        CONNECTION_ERROR -> mPresenter.onCommentListHidden()
        ON_REFRESH -> mPresenter.onCommentButtonClicked()
        else -> {}
      }
    }
  }

  override fun setLoading(loading: Boolean) {
    if (!isAdded) return
    binding.list?.let {
      when (loading) {
        true -> it.showLoading()
        else -> it.hideLoading()
      }
    }
  }

  /**
   * Wires the input bar: every text change goes to the presenter, and send hides the keyboard and
   * submits the current text unless it is null. Tapping the user image saves the pending comment
   * data.
   */
  override fun clearComments() {
    binding.bottomInput.commentInput?.onTextChanged {
        mPresenter.onTextChanged(it)
    }
    binding.bottomInput.sendButton?.onClick {
      binding.bottomInput.commentInput?.hideKeyboard()
      getPendingText()?.let { mPresenter.submitComment(it) }
    }

    binding.bottomInput.userImage?.apply {
      onClick {
        mPresenter.savePendingCommentData()
      }
    }
  }

  /**
   * Returns 0 until setupCommentList has created the adapter.
   */
  override fun getCommentCount(): Int = adapter?.itemCount ?: 0

  override fun setSendEnabled(enabled: Boolean) {
    binding.bottomInput.sendButton?.isEnabled = enabled
  }

  override fun showReplySending(textId: Int) {
    Exception().printStackTrace()
    // Any earlier progress dialog is dismissed before a new one replaces the reference, so only
    // one stays tracked; it is not cancelable and closes through hideSendProgress.
    progressDialog?.dismiss()
    context?.let {
      progressDialog = DialogFactory.showProgressDialog(it, textId)
      progressDialog?.setCancelable(false)
    }
  }

  /**
   * Builds the follow-conversation prompt. Both buttons clear confirmDialog first, so
   * isModerationNoticeShown turns false, then record an analytics label. The positive button then
   * calls onNotificationsEnabled and the negative one calls onModerationNoticeClosed.
   */
  override fun showSendProgress() {
    context?.let {
      confirmDialog = it.createAlertDialog(
        R.string.comments_push_dialog_title,
        R.string.comments_push_dialog_body,
        {
          confirmDialog = null
          trackAnalyticsLabel(context, Analytics.PUSHES, R.string.follow_conversation, getString(R.string.label_follow_conversation))
          mPresenter.onNotificationsEnabled()
        },
        {
          confirmDialog = null
          trackAnalyticsLabel(context, Analytics.PUSHES, R.string.not_follow_conversation, getString(R.string.label_follow_conversation))
          mPresenter.onModerationNoticeClosed()
        },
        positive = R.string.ok,
        negative = R.string.cancel
      )
    }
  }

  override fun hideSendProgress() {
    progressDialog?.dismiss()
  }

  override fun setNoCommentsVisible(visible: Boolean) {
    // Only applies to a linear layout that is scrolled away from the top. It jumps to row 1 when
    // visible is true, otherwise row 2, and 100 ms later does a custom scroll to row 0.
    if (binding.list?.recyclerView?.layoutManager is LinearLayoutManager
      && binding.list?.recyclerView?.isFirstItemVisible() == false
    ) {
      binding.list?.recyclerView?.scrollToPosition(if (visible) 1 else 2)
      after(100) {
        // The delayed block reads _binding, so it does nothing if the view was destroyed during
        // the 100 ms.
        _binding?.list?.recyclerView?.customScrollToPosition(0, -7f)
      }
    }
  }

  override fun setUsernameMention(username: String) {
    binding.bottomInput.commentInput?.hint = getString(R.string.comment_response_hint, username)
  }

  override fun setUserImage(url: String) {
    binding.bottomInput.userImage?.run {
      loadImage(url, circleCrop = true)
    }
  }

  override fun showModerationNotice() {
    context?.let {
      it.createAlertDialog(
        message = R.string.comment_moderated,
        positive = R.string.comment_moderated_ok,
        negative = 0
      )
    }
  }

  override fun showSendingComment(comment: Comment, showWrongPodcastAlert: Boolean) {
    try {
      // When the adapter is empty the list is shown first, so the inserted row is not hidden
      // behind the empty layout.
      if ((adapter?.itemCount ?: 0) == 0)
        binding.list?.showList()
      // With the flag true the comment goes to row 0; with it false it goes to row 1, below the
      // existing first row. On an empty list add(1, …) throws, which the catch below logs instead
      // of crashing.
      adapter?.data?.add(if (showWrongPodcastAlert) 0 else 1, comment)
      adapter?.notifyItemInserted(if (showWrongPodcastAlert) 0 else 1)
    } catch (e: IndexOutOfBoundsException) {
      Logger.error(e, "The comment wasn't added to the list")
    }
  }

  override fun showSendFailed(comment: Comment, showWrongPodcastAlert: Boolean) {
    val size = adapter?.data?.size ?: 0
    if (size > 0) {
      // Uses the same row that showSendingComment inserted into for the same flag: 0 when true, 1
      // when false.
      adapter?.data?.removeAt(if (!showWrongPodcastAlert) 1 else 0)
      adapter?.notifyItemRemoved(if (!showWrongPodcastAlert) 1 else 0)
    }
  }

  override fun showBannedMessage() {
    context?.let {
      it.createAlertDialog(
        title = R.string.comment_restricted_banned_title,
        message = R.string.comment_restricted_banned_body,
        positive = R.string.comment_restricted_banned_ok,
        negative = 0
      )
    }
  }

  override fun showCommentBlocked() {
    context?.let {
      it.createAlertDialog(
        title = R.string.comment_restricted_general_title,
        message = R.string.comment_restricted_general_body,
        positive = R.string.comment_restricted_general_ok,
        negative = 0
      )
    }
  }

  override fun setCommentsEnabled(commentsAllowed: Boolean) {
    if (commentsAllowed) {
      binding.noCommentAllowedPodcastContainer.container?.show()
      binding.noCommentAllowedContainer.container?.hide()
    } else {
      binding.noCommentAllowedContainer.container?.setVisible(true)
      binding.noCommentAllowedPodcastContainer.container?.hide()
    }
  }

  override fun showSubscribeDialog() {
    // Drops any pending delayed keyboard request before hiding the keyboard, so it cannot pop back
    // up.
    handler.removeCallbacksAndMessages(null)
    binding.bottomInput.commentInput?.hideKeyboard()
  }

  override fun showError(resourceId: Int) {
    toast(resourceId)
  }

  override fun showCommentSent() {
    binding.bottomInput.commentInput?.setText(null)
  }

  override fun focusCommentInput() {
    // The keyboard is shown 100 ms after posting; onStop and showSubscribeDialog remove the
    // request if it has not run yet.
    handler.postDelayed({ binding.bottomInput.commentInput?.showKeyboard() }, 100)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    setupToolbar()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The "answer" flag decides the keyboard on entry: false keeps the soft input hidden, true
    // sets presenter autoOpen. mPresenter is lateinit, so initPresenter must already have injected
    // it.
    val answer = arguments?.getBoolean("answer", false) ?: false
    if (!answer) getHostActivity()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    else mPresenter.autoOpen = answer
    // The arguments are copied onto the presenter here, before any view exists.
    readArguments()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    // Inflated with attachToRoot false because the fragment manager adds the returned root itself.
    _binding = CommentsListBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references; later calls that go through binding without a guard would throw.
    _binding = null
  }

  override fun onStop() {
    super.onStop()
    getHostActivity()?.trackActivityStop()
    // Pending delayed keyboard requests are removed so none run while the fragment is stopped.
    handler.removeCallbacksAndMessages(null)
  }

  fun goToMyAudios() {
    CrashReporter.log("startMainActivityFrom", "goToMyAudios()")
    startActivity(MainActivity.getLaunchIntentWithMenuId(context, R.id.menu_my_content))
  }

  /**
   * False when the host is not an AudioInfoActivity.
   */
  override fun isPlayerVisible() = (getHostActivity() as? AudioInfoActivity)?.isPlayerScreen() ?: false

  override fun showLoginForComment() {
    context?.let { SessionManagerImpl.getInstance(it).openLogin(it) }
  }

  override fun showCommentItem(
    podcast: Podcast,
    objectId: Long,
    objectType: Comment.Type,
    comment: Comment,
    showWrongPodcastAlert: Boolean,
    permission: CommentPermission
  ) {
    startActivity(
      CommentActivity.buildIntent(
        requireContext(),
        podcast,
        objectId,
        objectType,
        comment,
        showWrongPodcastAlert,
        permission,
        null,
        strategy = getStrategy()
      )
    )
  }

  override fun isUserLogged() = mPresenter.isUserLogged()

  override fun onBackPressed() = mPresenter.onBackPressed()

  override fun showPendingComment(message: String, setFocus: Boolean) {
    binding.bottomInput.commentInput?.setText(message)
    // With setFocus, focus is requested at once and the keyboard follows 100 ms later through
    // focusCommentInput.
    if(setFocus) {
      binding.bottomInput.commentInput?.requestFocus()
      focusCommentInput()
    }
  }

  override fun showPodcastFansOnly(objectId: Long) {
    context?.let { getStrategy().openComments(it, objectId) }
  }

  /**
   * The positive button clears the stored pending navigation before the caller's callback runs.
   */
  override fun showDiscardDialog(okButtonCallback: () -> Unit) {
    context?.let {
      it.createAlertDialog(
        message = R.string.comment_warning,
        positive = R.string.comment_warning_positive,
        negative = R.string.comment_warning_negative,
        onPositiveClick = {
          AppPreferences(requireContext()).clearPendingNavigation(true)
          okButtonCallback()
        }
      )
    }
  }

  override fun setPodcastTitle(name: String?) {
    if (isAdded)
      binding.tvOwnerName.text = name
  }

  override fun isModerationNoticeShown() = confirmDialog != null

    override fun getPendingText(): String? {
        return binding.bottomInput.commentInput?.stringText
    }

    override fun hasUnsavedText(): Boolean {
        // Text that is empty or only whitespace counts as nothing unsaved.
        val text = binding.bottomInput.commentInput.stringText
        return text.isNotBlank()
    }

    override fun refreshComments() {
        binding.list?.reloadData()
    }

    override fun finish() { getHostActivity()?.finish() }

  override fun showEmptyView() {
    binding.list?.reloadData()
  }

  override fun showAnonymousNotAllowed() {
    context?.let {
      it.createAlertDialog(
        message = R.string.comment_anonymous_not_allowed,
        positive = R.string.comment_anonymous_not_allowed_positive,
        negative = R.string.comment_anonymous_not_allowed_negative,
        onPositiveClick = {
          mPresenter.savePendingCommentData()
        }
      )
    }
  }

  override fun setCommentCountText(num: String) {
    if (isAdded)
      binding.numComments.text = num
  }

  override fun setScreenTitle(podcastName: Int) {
    getHostActivity()?.trackScreenView(getString(podcastName))
  }

  override fun showAutoSendSuccess() {
    binding.list?.refreshViews()
  }

  fun isRootComment(): Boolean {
    // True only when arguments exist and hold no parent comment; null arguments give false.
    return arguments != null && !arguments!!.containsKey(COMMENT_KEY)
  }

  fun addComment(comment: Comment, atTop: Boolean) {
    mPresenter.addComment(comment, atTop)
  }

  /** A row was chosen as the parent of the next reply; [autoOpen] when its reply button was used. */
  fun updateComment(comment: Comment, autoOpen: Boolean) {
    mPresenter.setParentCommentWithAutoOpen(comment, autoOpen)
  }

  override fun setListPadding(bottomPadding: Int) {
    binding.list?.refresh?.setProgressViewOffset(
      true, 0, this.resources.getDimensionPixelSize(bottomPadding)
    )
  }

  override fun setSendIcon(color: Int) {
    if (isAdded)
      binding.bottomInput.sendButton?.setColorFilter(requireContext().getAttrColor(color))
  }

  private fun readArguments() {
    arguments?.apply {
      // Missing values fall back to an empty Podcast and, through getLong, to an objectId of 0.
      mPresenter.podcast = getParcelable(PODCAST_TAG) ?: Podcast()
      mPresenter.objectId = getLong(OBJECT_ID_KEY)
      if (containsKey(COMMENT_TYPE_KEY)) {
        // objectType is only changed when the key exists; a null string falls back to AUDIO, and a
        // name that is not a Comment.Type makes valueOf throw IllegalArgumentException.
        mPresenter.objectType = getString(COMMENT_TYPE_KEY)?.let { Comment.Type.valueOf(it) } ?: Comment.Type.AUDIO
      }
      if (containsKey(COMMENT_KEY))
        getParcelable<Comment>(COMMENT_KEY)?.let { comment ->
          mPresenter.setParentCommentWithAutoOpen(comment, getBoolean("answer"))
        }
      if (containsKey(PERMISSION_KEY))
        // A present key whose string is null falls back to ALLOWED; an unknown name makes valueOf
        // throw.
        mPresenter.permission = CommentPermission.valueOf(getString(PERMISSION_KEY) ?: CommentPermission.ALLOWED.name)
      if (containsKey(PENDING_MESSAGE_KEY))
        mPresenter.pendingCommentText = getString(PENDING_MESSAGE_KEY)
      if (containsKey(AUDIO_NAME_KEY))
        mPresenter.title = getString(AUDIO_NAME_KEY)
      // Defaults to false when the "from_audio" key is absent.
      mPresenter.refreshPending = getBoolean(IS_FROM_AUDIO_KEY, false)
    }
  }

  fun getStrategy(): CommentListStrategy {
    // Falls back to the default strategy when none was passed in the arguments.
    return arguments?.getParcelable("EXTRA_STRATEGY") ?: CommentListDefaultStrategy()
  }

  companion object {
    private const val PODCAST_TAG = "podcast"
    private const val OBJECT_ID_KEY = "object_id"
    private const val COMMENT_TYPE_KEY = "object_type"
    private const val COMMENT_KEY = "comment_parent"
    private const val PERMISSION_KEY = "permission"
    private const val PENDING_MESSAGE_KEY = "pending_message"
    private const val AUDIO_NAME_KEY = "audio_name"
    private const val IS_FROM_AUDIO_KEY = "from_audio"

    /**
     * All arguments are written to a Bundle, so they survive the fragment being recreated and
     * readArguments sees the same values again.
     */
    fun newInstance(
      podcast: Podcast,
      objectId: Long,
      type: Comment.Type,
      comment: Comment? = null,
      autoOpen: Boolean = false,
      permission: CommentPermission? = null,
      pendingMessage: String? = null,
      audioId: String? = null,
      strategy: CommentListStrategy
    ) = CommentFragment().apply {
      arguments = Bundle().apply {
        putParcelable(PODCAST_TAG, podcast)
        putParcelable("EXTRA_STRATEGY", strategy)
        putLong(OBJECT_ID_KEY, objectId)
        putString(COMMENT_TYPE_KEY, type.name)

        comment?.let { putParcelable(COMMENT_KEY, it) }
          ?: run {
            AppPreferences(GaltetroApplication.instance).parentComment?.let {
              putParcelable(
                COMMENT_KEY,
                it
              )
              AppPreferences(GaltetroApplication.instance).setParentComment(null)
            }
          }
        // Written under the literal "answer" that onCreate and readArguments read back.
        putBoolean("answer", autoOpen)
        permission?.let { putString(PERMISSION_KEY, it.name) }
        // A stored draft message is only used when no non-empty pendingMessage is passed, and
        // taking it also clears the pending navigation state.
        if (pendingMessage.isNullOrEmpty()) {
          AppPreferences(GaltetroApplication.instance)
            .pendingCommentMessage?.apply {
              putString(PENDING_MESSAGE_KEY, this)
              AppPreferences(GaltetroApplication.instance)
                .clearPendingNavigation(true)
            }
        } else {
          putString(PENDING_MESSAGE_KEY, pendingMessage)
        }
        audioId?.let {
          // The value passed as audioId is stored under AUDIO_NAME_KEY, and readArguments copies
          // it into the presenter's title.
          putString(AUDIO_NAME_KEY, it)
        }
      }
    }
  }
}
