/*
 * Shows one audio item and its comments, with a presenter making the decisions. onCreate loads the
 * layout, copies the launch intent's extras into AudioPresenter and only then calls
 * presenter.start(), so the presenter has all its inputs before it runs. After that the presenter
 * drives the screen through the InfoAudioView callbacks here: it updates the badges and the like
 * icon, shows dialogs and loads fragments into R.id.container. Clicks, system back and fragment
 * back stack changes all go to the presenter, which answers with calls such as
 * handleBackNavigation or openCommentList. The companion's intent builders write the same extra
 * keys that readIntentExtras reads.
 */
package com.galtetro.app.ui.view.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galtetro.app.R
import com.galtetro.app.billing.SessionProvider
import com.galtetro.app.data.comment.model.CommentPermission
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.dialog.info.InfoAudioFragment
import com.galtetro.app.ui.dialog.support.SupportDialogs
import com.galtetro.app.ui.presenter.audio.AudioPresenter
import com.galtetro.app.ui.view.comment.CommentListFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Injector
import com.galtetro.app.util.showDialog
import torvenor.bajoca.lib.getStringText
import torvenor.bajoca.lib.hide
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.loadFragment
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import torvenor.bajoca.lib.toast
import playback.Player
import javax.inject.Inject

class AudioActivity : ParentActivity(), AudioPresenter.InfoAudioView {

    override fun injectDependencies() = Injector.provide(this).inject(this)
    @Suppress("UNCHECKED_CAST")
    override fun getLifecycleHelper(): Player<Any>? = presenter as Player<Any>
    override fun getThemeResId(): Int? = null
    override fun hasDarkTheme(): Boolean = false

    @Inject
    lateinit var presenter: AudioPresenter

    // The screen's views (activity_audio).
    private val commentsButton: View get() = findViewById(R.id.commentsButton)
    private val likeButton: View get() = findViewById(R.id.likeButton)
    private val shareButton: View get() = findViewById(R.id.shareButton)
    private val backButton: View get() = findViewById(R.id.backButton)
    private val commentsBadge: TextView get() = findViewById(R.id.commentsBadge)
    private val likesBadge: TextView get() = findViewById(R.id.likesBadge)
    private val likeImage: ImageView get() = findViewById(R.id.likeImage)
    private val backImage: ImageView get() = findViewById(R.id.backImage)

    /**
     * The transition is set right after super.onCreate so it applies to this launch. The extras
     * must be read before presenter.start() so the presenter starts with its audio, podcast and
     * comment state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overrideEnterTransition()
        setContentView(R.layout.activity_audio)
        readIntentExtras()
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard()
    }

    /**
     * overridePendingTransition affects the closing animation only when it is called right after
     * finish, which is why it comes after super.finish().
     */
    override fun finish() {
        super.finish()
        hideKeyboard()
        overrideExitTransition()
    }

    /**
     * Opening from the player fades in over a still screen; any other source slides the screen up.
     */
    fun overrideEnterTransition() {
        if (isFromPlayer)
            overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
        else
            overridePendingTransition(R.anim.slide_in_up_faded, R.anim.fade_out)
    }

    fun overrideExitTransition() {
        if (isFromPlayer)
            overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
        else
            overridePendingTransition(
                android.R.anim.fade_in,
                R.anim.slide_out_down_faded
            )
    }

    /**
     * False when the source_screen extra is missing or names any screen other than PLAYER.
     */
    override val isFromPlayer: Boolean
        get() = intent.hasExtra(sourceScreenExtra) && intent.getStringExtra(
            sourceScreenExtra
        ) == Screen.PLAYER.name

    /**
     * Most setters run only when their key is present, so the presenter keeps its defaults
     * otherwise. openComments and sourceScreen are always set; they default to false and null. The
     * valueOf calls throw IllegalArgumentException when the stored string is not an enum constant
     * name; the companion builders write .name, so those values match.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra(audioExtra))
            presenter.setAudio(intent.getParcelableExtra(audioExtra))

        if (intent.hasExtra(objectIdExtra))
            presenter.setObjectId(intent.getLongExtra(objectIdExtra, 0))

        if (intent.hasExtra(podcastExtra))
            presenter.setPodcast(intent.getParcelableExtra(podcastExtra))

        if (intent.hasExtra(objectTypeExtra)) {
            presenter.setObjectType(
                Comment.Type.valueOf(
                    intent.getStringExtra(
                        objectTypeExtra
                    )
                )
            )
        }

        if (intent.hasExtra(commentExtra))
            presenter.setComment(intent.getParcelableExtra(commentExtra))

        if (intent.hasExtra(commentPermissionExtra))
            presenter.setCommentPermission(
                CommentPermission.valueOf(
                    intent.getStringExtra(
                        commentPermissionExtra
                    )
                )
            )

        if (intent.hasExtra(messageExtra))
            presenter.setMessage(intent.getStringExtra(messageExtra))

        // Intents from createIntent leave this false; every createCommentIntent intent sets it to
        // true.
        presenter.setOpenComments(intent.getBooleanExtra(openCommentsExtra, false))

        presenter.setSourceScreen(
            if (intent.hasExtra(sourceScreenExtra))
                Screen.valueOf(
                    intent.getStringExtra(
                        sourceScreenExtra
                    )
                )
            else
                null
        )
    }

    override fun showInfoAudio(audio: Audio, screen: Screen?) {
        loadFragment(InfoAudioFragment.newInstance(audio, screen), R.id.container)
    }

    /**
     * The on-screen back button and the system back key both call presenter.onBackPressed, so back
     * has a single entry point.
     */
    override fun setupClickListeners() {
        commentsButton.onClick {
            presenter.onCommentsClicked()
        }

        likeButton.onClick {
            presenter.onLikeClicked()
        }

        shareButton.onClick {
            presenter.onShareClicked()
        }

        backButton.onClick {
            presenter.onBackPressed()
        }
    }

    /**
     * super is not called, so the activity never pops or finishes by itself here; that only
     * happens through handleBackNavigation.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    /**
     * Sends the new entry count on every change; for example, it reports 0 once the last added
     * comment list has been popped.
     */
    override fun addBackStackListener() {
        supportFragmentManager.addOnBackStackChangedListener {
            presenter.onBackStackChanged(supportFragmentManager.backStackEntryCount)
        }
    }

    override fun setCommentsBadgeCount(count: Int) {
        commentsBadge.text = count.toString()
    }

    override fun setLikesBadgeCount(count: Int) {
        likesBadge.text = count.toString()
    }

    override fun showToast(messageRes: Int) {
        toast(messageRes)
    }

    /**
     * active maps to ic_heart_disabled and inactive maps to ic_heart.
     */
    override fun setLikeImageActive(active: Boolean) {
        likeImage.setImageDrawable(
            ContextCompat.getDrawable(
                this@AudioActivity,
                if (active) R.drawable.ic_heart_disabled else R.drawable.ic_heart
            )
        )
    }

    override fun setLikesBadgeVisible(visible: Boolean) {
        likesBadge.setVisible(visible)
    }

    override fun setCommentsBadgeVisible(visible: Boolean) {
        commentsBadge.setVisible(visible)
    }

    override fun showAnonymousUserDialog() {
        // The layout is inflated with no parent because the AlertDialog hosts it through setView.
        val view = layoutInflater.inflate(R.layout.dialog_anonymous_user, null)
        view.findViewById<View>(R.id.registerButton).onClick {
            SessionProvider.getInstance(this@AudioActivity).startRegister(this@AudioActivity)
        }
        AlertDialog.Builder(this, R.style.GaltetroDialog)
            .setView(view)
            .show()
    }

    override fun openSupportDialog(audio: Audio) {
        SupportDialogs.showSupportDialog(this, audio.podcastid)
    }

    /**
     * Logs the share event first, then shares the formatted share_text followed by a space and the
     * audio's shareurl.
     */
    override fun shareAudio(audio: Audio) {
        AppUtils.trackAnalyticsEvent(this, Analytics.AUDIO, R.string.share_popup)
        AppUtils.shareText(this, getString(R.string.share_text, audio.title) + " " + audio.shareurl)
    }

    val backStackCount: Int
        get() = supportFragmentManager.backStackEntryCount

    /**
     * Example: with one comment list on the back stack the count is 1, so back pops it right away
     * and the listener reports 0; the next back calls finish(), which also plays the exit
     * transition.
     */
    override fun handleBackNavigation() {
        hideKeyboard()
        if (backStackCount == 0)
            finish()
        else
            supportFragmentManager.popBackStackImmediate()
    }

    override fun showCloseIcon() {
        backImage.setImageDrawable(
            ContextCompat.getDrawable(
                this@AudioActivity,
                R.drawable.ic_filter_close
            )
        )
    }

    override fun showBackArrowIcon() {
        backImage.setImageDrawable(
            ContextCompat.getDrawable(
                this@AudioActivity,
                R.drawable.ic_arrow_back_comments
            )
        )
    }

    override val appContext: Context get() = this.applicationContext

    /**
     * The count is joined directly to the resource text, e.g. 5 comments gives "5" plus
     * comments_content_description.
     */
    override fun setAudioContentDescriptions(audio: Audio) {
        commentsBadge.contentDescription = "${audio.numcomments}${getString(R.string.comments_content_description)}"
        likesBadge.contentDescription =
            "${audio.numrecommends}${getString(R.string.recommends_content_description)}"
        shareButton.contentDescription = getString(R.string.share_cotnent_description)
        backButton.contentDescription = getString(R.string.back_button_content_description)
    }

    fun resetPresenterState() {
        presenter.reset()
    }

    override val isKeyboardAdjusted: Boolean
        get() = false

    /**
     * The inclusive pop by tag "C" removes any earlier comment list entry, and the entries above
     * it, before a new one is added with the same tag, so at most one "C" entry is stacked. The
     * pop and the load are queued in that order. isAnswer comes from the launch intent, not from a
     * parameter.
     */
    override fun openCommentList(
        podcast: Podcast,
        objectId: Long,
        objectType: Comment.Type,
        comment: Comment?,
        permission: CommentPermission?,
        message: String?,
        addToBackStack: Boolean
    ) {
        hideKeyboard()
        supportFragmentManager.popBackStack("C", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        loadFragment(
            CommentListFragment.newInstance(
                podcast,
                objectId,
                objectType,
                comment,
                intent.getBooleanExtra(isAnswerExtra, false),
                permission,
                message
            ),
            R.id.container,
            addToBackStack,
            "C"
        )
    }

    override fun hideActionButtons() {
        likeButton.hide(false)
        commentsButton.hide(false)
        shareButton.hide(false)
    }

    // Asks the comment list if it is shown, otherwise looks at the comment input field
    override val hasUnsavedComment: Boolean
        get() {
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            return if (fragment is CommentListFragment)
                // A null answer from the fragment counts as no unsaved text. Outside the list, a
                // missing commentInput view or whitespace-only text also gives false.
                fragment.isInputNotEmpty() ?: false
            else
                findViewById<EditText>(R.id.commentInput)?.getStringText()?.isNotBlank() ?: false
        }

    /**
     * Only the positive button clears the pending navigation and runs the callback; the negative
     * button leaves everything as it was.
     */
    override fun confirmLeaveComments(okButtonCallback: () -> Unit) {
        showDialog(
            positive = R.string.comment_warning_positive,
            negative = R.string.comment_warning_negative,
            message = R.string.comment_warning,
            onPositiveClick = {
                AppPreferences(this).clearPendingNavigation(true)
                okButtonCallback()
            }
        )
    }

    /**
     * These keys are shared by the builders below and by readIntentExtras and openCommentList, so
     * renaming one breaks intents that were built with the old string.
     */
    companion object {

        val audioExtra = "audio_extra"
        val objectIdExtra = "object_id"
        val podcastExtra = "podcast_extra"
        val objectTypeExtra = "object_type"
        val sourceScreenExtra = "source_screen"
        val openCommentsExtra = "open_comments"
        val commentExtra = "comment_extra"
        val commentPermissionExtra = "comment_permission_extra"
        val isAnswerExtra = "is_answer"
        val messageExtra = "message"

        private const val previousScreenKey = "previous_screen"

        /**
         * Carries only the audio and an optional source screen, so openComments reads as false and
         * no comment list is requested.
         */
        @JvmOverloads
        fun createIntent(context: Context, audio: Audio, screen: Screen? = null) =
            Intent(context, AudioActivity::class.java).apply {
                putExtra(audioExtra, audio)
                screen?.let {
                    putExtra(sourceScreenExtra, screen.name)
                }
            }

        /**
         * If audio.id is not positive, the object id and type are not written, because
         * createCommentIntent requires both.
         */
        fun createCommentsIntent(context: Context, audio: Audio) = createCommentIntent(
            context = context,
            objectId = audio.id,
            objectType = Comment.Type.AUDIO,
            audio = audio
        )

        @JvmOverloads
        fun createCommentIntent(
            context: Context,
            objectId: Long = 0,
            objectType: Comment.Type? = null,
            screen: Screen? = null,
            podcast: Podcast? = null,
            comment: Comment? = null,
            permission: CommentPermission? = null,
            isAnswer: Boolean = false,
            message: String? = null,
            audio: Audio? = null
        ) = Intent(context, AudioActivity::class.java).apply {
            podcast?.let { putExtra(podcastExtra, podcast) }

            // Both are needed. With the default objectId of 0, neither extra is written, and
            // setObjectId and setObjectType are never called.
            if (objectId > 0 && objectType != null) {
                putExtra(objectIdExtra, objectId)
                putExtra(objectTypeExtra, objectType.name)
            }
            putExtra(openCommentsExtra, true)
            // This is written even when comment is null, so the key is present and
            // readIntentExtras passes null to setComment.
            putExtra(commentExtra, comment)
            putExtra(isAnswerExtra, isAnswer)
            permission?.let {
                putExtra(commentPermissionExtra, permission.name)
            }
            screen?.let {
                putExtra(sourceScreenExtra, screen.name)
            }
            message?.let {
                putExtra(messageExtra, message)
            }
            audio?.let {
                putExtra(audioExtra, it)
            }
        }
    }
}
