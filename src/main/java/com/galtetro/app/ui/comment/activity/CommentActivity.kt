/*
 * Opens the comment screen for one object. The companion packs the podcast, object id and type, an
 * optional parent comment, permission, pending message, audio name and a parcelable list strategy
 * into an Intent. onCreate reads those extras back and passes them to CommentFragment, which it
 * adds to the single frame container. buildIntent also takes one-shot values from AppPreferences.
 * A stored parent comment or pending message is used only when the caller supplied none, and the
 * stored value is cleared once copied. Back presses go to the fragment.
 */
package com.galtetro.app.ui.comment.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import app.comment.CommentFragment
import com.galtetro.app.data.comment.model.CommentPermission
import app.listing.BackPressHandler
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.getActivityComponent

class CommentActivity : ParentActivity() {

    companion object INTENT_BUILDER {

        /**
         * Passes every argument explicitly and always uses the default strategy; callers needing
         * another strategy call buildIntent.
         */
        fun createIntent(
            context: Context,
            podcast: Podcast,
            objectId: Long,
            objectType: Comment.Type,
            commentParent: Comment?,
            answer: Boolean,
            commentPermission: CommentPermission?,
            pendingMessage: String?,
            audioName: String?
        ) =
            buildIntent(
                context,
                podcast,
                objectId,
                objectType,
                commentParent,
                answer,
                commentPermission,
                pendingMessage,
                audioName,
                CommentListDefaultStrategy()
            )

        /**
         * Every key written here must match the key read in onCreate; object_type is stored as the
         * enum name so that valueOf can rebuild it.
         */
        fun buildIntent(
            context: Context,
            podcast: Podcast,
            objectId: Long,
            objectType: Comment.Type,
            commentParent: Comment? = null,
            answer: Boolean = false,
            commentPermission: CommentPermission? = null,
            pendingMessage: String? = null,
            audioName: String? = null,
            strategy: CommentListStrategy = CommentListDefaultStrategy()
        ) =
            Intent(context, CommentActivity::class.java).also {
                it.putExtra("podcast", podcast)
                it.putExtra("object_id", objectId)
                it.putExtra("object_type", objectType.name)
                it.putExtra("object_type", objectType.name)
                it.putExtra("EXTRA_STRATEGY", strategy)
                if (audioName != null) {
                    it.putExtra("audio_name", audioName)
                }
                // A caller-supplied parent wins; otherwise a parent saved in preferences is used
                // and then cleared, so a second intent built afterwards gets no parent.
                if (commentParent != null) {
                    it.putExtra("comment_parent", commentParent)
                } else {
                    // Use a parent comment stored in preferences once, then clear it
                    val parentComment = AppPreferences(GaltetroApplication.getInstance()).parentComment
                    if (parentComment != null) {
                        it.putExtra("comment_parent", parentComment)
                        AppPreferences(GaltetroApplication.getInstance()).setParentComment(null)
                    }
                }
                it.putExtra("answer", answer)

                // Stored by enum name and only when present; onCreate checks containsKey first, so
                // an absent permission reaches the fragment as null.
                if (commentPermission != null) {
                    it.putExtra("permission", commentPermission.name)
                }

                // An empty string counts as missing. For example, "" or null makes it use a stored
                // pending message if one exists, and that also calls clearPendingNavigation(true).
                if (pendingMessage.isNullOrEmpty()) {
                    // Fall back to a stored pending message and clear the pending navigation
                    val pendingCommentMessage =
                        AppPreferences(GaltetroApplication.getInstance()).pendingCommentMessage
                    if (pendingCommentMessage != null) {
                        it.putExtra("pending_message", pendingCommentMessage)

                        AppPreferences(GaltetroApplication.getInstance()).clearPendingNavigation(true)
                    }
                } else {
                    it.putExtra("pending_message", pendingMessage)
                }
            }
    }

    /**
     * hasDarkTheme reports this flag; it starts false.
     */
    private var answerMode: Boolean = false

    override fun getThemeResId(): Int? {
        // Returns a theme only when the preference flag is set; otherwise it returns null.
        return if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null
    }

    override fun injectDependencies() {
        getActivityComponent().inject(this)
    }

    override fun getLifecycleHelper() = null

    /**
     * Never returns null: it falls back to a new default strategy when the extras or the
     * EXTRA_STRATEGY entry are missing.
     */
    fun getCommentStrategy(): CommentListStrategy {
        val strategy:CommentListStrategy? = intent.extras?.getParcelable("EXTRA_STRATEGY")
        return if (strategy != null) strategy else CommentListDefaultStrategy()
    }

    override fun hasDarkTheme() = answerMode

    /**
     * The exit animation is applied after super.finish, so it replaces the default close
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.exit_to_right)
    }

    /**
     * Does not call super. If the fragment in flContent is not a BackPressHandler, back does
     * nothing here.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.flContent) as? BackPressHandler)?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.only_frame)
        overridePendingTransition(R.anim.enter_from_right, R.anim.no_anim)

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it. The !! on podcast and object_type assume intents come from
        // buildIntent, which always sets them.
        if (savedInstanceState == null) intent.extras?.let { extras ->
            with(supportFragmentManager.beginTransaction()) {
                add(
                    R.id.flContent, CommentFragment.newInstance(
                        extras.getParcelable<Podcast>("podcast")!!,
                        extras.getLong("object_id"),
                        Comment.Type.valueOf(extras.getString("object_type")!!),
                        extras.getParcelable<Comment>("comment_parent"),
                        extras.getBoolean("answer", false),
                        if (extras.containsKey("permission"))
                            CommentPermission.valueOf(extras.getString("permission")!!)
                        else null,
                        extras.getString("pending_message"),
                        if (extras.containsKey("audio_name"))
                            extras.getString("audio_name")
                        else null,
                        getCommentStrategy()
                    )
                )
            }.commit()
        }
    }
}
