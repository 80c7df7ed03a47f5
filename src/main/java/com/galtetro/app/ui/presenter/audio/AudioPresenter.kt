package com.galtetro.app.ui.presenter.audio

import android.content.Context
import app.audio.usecase.SetLikedAudiosUseCase
import app.usecase2.PodcastByIdUseCase
import com.galtetro.app.R
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.presenter.BasePresenter
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

/**
 * The older audio screen: an audio's info page, or the comments of an audio or podcast, under a
 * bar with the like, comments and share buttons and their counts. The activity hands it the
 * intent's extras, then [start] opens the info page or, for the comment intents, the comment list.
 * Likes go through the current like use case; the podcast of an audio's comments is loaded by its
 * id when the intent brings none.
 */
class AudioPresenter @Inject constructor(
    private val userPreferences: UserPreferences,
    private val setLikedAudioCase: SetLikedAudiosUseCase,
    private val getPodcastCase: PodcastByIdUseCase
) : BasePresenter<AudioPresenter.InfoAudioView>() {

    private var audio: Audio? = null
    private var objectId: Long = 0
    private var podcast: Podcast? = null
    private var objectType: Comment.Type? = null
    private var comment: Comment? = null
    private var permission: CommentPermission? = null
    private var message: String? = null
    private var openComments = false
    private var sourceScreen: Screen? = null
    private var started = false

    fun setAudio(audio: Audio?) {
        this.audio = audio
    }

    fun setObjectId(objectId: Long) {
        this.objectId = objectId
    }

    fun setPodcast(podcast: Podcast?) {
        this.podcast = podcast
    }

    fun setObjectType(objectType: Comment.Type) {
        this.objectType = objectType
    }

    fun setComment(comment: Comment?) {
        this.comment = comment
    }

    fun setCommentPermission(permission: CommentPermission) {
        this.permission = permission
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setOpenComments(openComments: Boolean) {
        this.openComments = openComments
    }

    fun setSourceScreen(screen: Screen?) {
        this.sourceScreen = screen
    }

    /**
     * Opens the screen's content once (the activity calls it after reading its extras; the
     * lifecycle's later start only forwards to onStart). [reset] allows it again.
     */
    override fun start() {
        if (started) {
            onStart()
            return
        }
        started = true
        val view = view ?: return
        view.setupClickListeners()
        view.addBackStackListener()
        val audio = audio
        if (audio != null) {
            showCounts(view, audio)
            view.setAudioContentDescriptions(audio)
        } else {
            // Comments of a podcast or post: nothing to like or share.
            view.hideActionButtons()
        }
        if (openComments) openComments(false) else if (audio != null) view.showInfoAudio(audio, sourceScreen)
    }

    private fun showCounts(view: InfoAudioView, audio: Audio) {
        view.setCommentsBadgeCount(audio.numcomments)
        view.setCommentsBadgeVisible(audio.numcomments > 0)
        view.setLikesBadgeCount(audio.numrecommends)
        view.setLikesBadgeVisible(audio.numrecommends > 0)
        view.setLikeImageActive(audio.isAddedToLike)
    }

    /** The comment list of the object (the intent's, else the audio), on top of the back stack or as the first page. */
    private fun openComments(addToBackStack: Boolean) {
        val id = if (objectId > 0) objectId else audio?.id ?: 0
        val type = objectType ?: Comment.Type.AUDIO
        val known = podcast
        if (known != null) {
            view?.openCommentList(known, id, type, comment, permission, message, addToBackStack)
            return
        }
        val podcastId = audio?.podcastid ?: return
        getPodcastCase.configure(podcastId).execute(success = {
            podcast = it
            view?.openCommentList(it, id, type, comment, permission, message, addToBackStack)
        }, error = {
            view?.showToast(R.string.erro_job_connection)
        })
    }

    fun onCommentsClicked() {
        openComments(true)
    }

    /** Anonymous users are asked to register; others like or unlike the audio. */
    fun onLikeClicked() {
        val audio = audio ?: return
        val view = view ?: return
        if (userPreferences.isAnonymous()) {
            view.showAnonymousUserDialog()
            return
        }
        val liked = !audio.isAddedToLike
        audio.isAddedToLike = liked
        audio.numrecommends = (audio.numrecommends + if (liked) 1 else -1).coerceAtLeast(0)
        showCounts(view, audio)
        setLikedAudioCase.setAudio(audio, liked).execute({}, {
            // Put back as it was.
            audio.isAddedToLike = !liked
            audio.numrecommends = (audio.numrecommends + if (liked) -1 else 1).coerceAtLeast(0)
            this.view?.let { v -> showCounts(v, audio) }
            this.view?.showToast(R.string.erro_job_connection)
        })
    }

    fun onShareClicked() {
        audio?.let { view?.shareAudio(it) }
    }

    /** Back asks first when a comment is being written. */
    fun onBackPressed() {
        val view = view ?: return
        if (view.hasUnsavedComment) view.confirmLeaveComments { view.handleBackNavigation() }
        else view.handleBackNavigation()
    }

    /** A page over the first one shows the back arrow; the first page the close icon. */
    fun onBackStackChanged(count: Int) {
        if (count > 0) view?.showBackArrowIcon() else view?.showCloseIcon()
    }

    fun reset() {
        audio = null
        objectId = 0
        podcast = null
        objectType = null
        comment = null
        permission = null
        message = null
        openComments = false
        sourceScreen = null
        started = false
    }

    interface InfoAudioView {
        val isFromPlayer: Boolean
        val appContext: Context
        val isKeyboardAdjusted: Boolean
        val hasUnsavedComment: Boolean
        fun showInfoAudio(audio: Audio, screen: Screen?)
        fun setupClickListeners()
        fun addBackStackListener()
        fun setCommentsBadgeCount(count: Int)
        fun setLikesBadgeCount(count: Int)
        fun showToast(messageRes: Int)
        fun setLikeImageActive(active: Boolean)
        fun setLikesBadgeVisible(visible: Boolean)
        fun setCommentsBadgeVisible(visible: Boolean)
        fun showAnonymousUserDialog()
        fun openSupportDialog(audio: Audio)
        fun shareAudio(audio: Audio)
        fun handleBackNavigation()
        fun showCloseIcon()
        fun showBackArrowIcon()
        fun setAudioContentDescriptions(audio: Audio)
        fun openCommentList(
            podcast: Podcast,
            objectId: Long,
            objectType: Comment.Type,
            comment: Comment?,
            permission: CommentPermission?,
            message: String?,
            addToBackStack: Boolean
        )
        fun hideActionButtons()
        fun confirmLeaveComments(okButtonCallback: () -> Unit)
    }
}
