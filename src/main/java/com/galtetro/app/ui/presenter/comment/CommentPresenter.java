/*
 * Connects the older comment screens to the current comment list presenter, which keeps every list
 * argument and all list state. The setters copy the screen's arguments into the delegate before it
 * starts, and attachView wraps the screen in a ListView adapter so the delegate's calls reach the
 * older method names. The audio field decides the mode: once setAudio has stored an audio, init,
 * onStart and onResume skip the list's work, and sendComment posts straight through the comment
 * use case. For the list, init prepares the delegate, onStart starts it only after setObjectType,
 * and onDestroy releases it.
 */
package com.galtetro.app.ui.presenter.comment;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galtetro.app.R;
import com.galtetro.app.data.comment.api.CommentService;
import com.galtetro.app.data.comment.model.CommentPermission;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.Comment;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.ui.presenter.BasePresenter;
import com.galtetro.core.user.UserPreferences;

import javax.inject.Inject;

import app.comment.cache.CommentCache;
import app.comment.presenter.CommentListPresenter;
import app.comment2.CreateCommentUseCase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The older comment screens' presenter: the comment list (CommentListFragment) and the add-comment
 * page of the comments dialog (AddCommentFragment). Each screen implements the part of
 * {@link CommentView} it shows; the rest stays a no-op.
 *
 * The list's work is the current comment list's ({@link CommentListPresenter}: permission, paging
 * through the comment service and cache, sending, replies, moderation and the
 * follow-the-conversation question); this presenter hands it the screen's arguments and events and
 * turns its view calls into the older screen's. The add-comment page posts a comment on its audio
 * through the app's comment use case.
 */
public class CommentPresenter extends BasePresenter<CommentPresenter.CommentView> {

    /**
     * This presenter keeps no list state of its own; every list argument and event is passed on to
     * this delegate, and some setters write its fields directly.
     */
    private final CommentListPresenter delegate;
    private final CreateCommentUseCase createComment;
    private final UserPreferences userPreferences;

    /** The audio of the add-comment page; null on the list. */
    private Audio audio;
    /**
     * Set to true only by setObjectType, even when that call passes null. The AUDIO default that
     * init writes does not set it, so that default does not make onStart start the delegate.
     */
    private boolean objectTypeSet;

    @Inject
    public CommentPresenter(CommentListPresenter delegate, CreateCommentUseCase createComment, UserPreferences userPreferences) {
        this.delegate = delegate;
        this.createComment = createComment;
        this.userPreferences = userPreferences;
    }

    // ---- the comment list's arguments ----

    public void setIsAnswer(boolean isAnswer) {
        delegate.setAutoOpen(isAnswer);
    }

    public void setPodcast(Podcast podcast) {
        // onResume resumes the delegate only when this field is not null, so a podcast set here is
        // what lets the list resume.
        delegate.podcast = podcast;
    }

    public void setObjectId(long objectId) {
        delegate.setObjectId(objectId);
    }

    public void setObjectType(Comment.Type objectType) {
        delegate.objectType = objectType;
        objectTypeSet = true;
    }

    /**
     * Goes to the same delegate call as replyTo, so an argument-given parent and a row's reply are
     * handled the same way.
     */
    public void setCommentParent(Comment comment, boolean isAnswer) {
        delegate.setParentCommentWithAutoOpen(comment, isAnswer);
    }

    public void setPermission(CommentPermission permission) {
        delegate.setPermission(permission);
    }

    public void setPendingMessage(String message) {
        delegate.setPendingCommentText(message);
    }

    public void setFromAudio(boolean fromAudio) {
        // The screen's from-audio flag is stored as the delegate's refresh-pending flag.
        delegate.setRefreshPending(fromAudio);
    }

    // ---- lifecycle ----

    @Override
    public void attachView(CommentView view) {
        // The base class gets the view first. A new ListView is then built around that same view
        // on each attach and handed to delegate.load.
        super.attachView(view);
        delegate.load(new ListView(view));
    }

    /** The list's start work (the add-comment page starts from setAudio). */
    @Override
    public void init() {
        // A stored audio means the add-comment page, so the delegate is neither given a default
        // type nor reset.
        if (audio != null) return;
        // Comments of an object whose type no argument gave are an audio's.
        if (!objectTypeSet) delegate.objectType = Comment.Type.AUDIO;
        // The default type is already in place when reset2 runs.
        delegate.reset2();
    }

    @Override
    public void onStart() {
        // Both conditions are needed: the page mode never starts the list, and the list starts
        // only once setObjectType has run.
        if (audio == null && objectTypeSet) delegate.start();
    }

    @Override
    public void onResume() {
        if (audio == null && delegate.podcast != null) delegate.resume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden state is passed on as the delegate's loading flag: a hidden fragment calls
        // setLoading(true), a shown one setLoading(false).
        delegate.setLoading(hidden);
    }

    @Override
    public void onDestroy() {
        // The delegate is released before the base class tears down its own state.
        delegate.release();
        super.onDestroy();
    }

    // ---- the comment list's events ----

    public void onDataLoaded() {
        delegate.enableCommentInputOnly();
    }

    public void onEmptyLayoutShown() {
        delegate.enableCommentInput();
    }

    public void onErrorLayoutShown() {
        delegate.onCommentListHidden();
    }

    /**
     * A pull-to-refresh runs the delegate's comment-button handler, not a separate reload.
     */
    public void onRefresh() {
        delegate.onCommentButtonClicked();
    }

    public void onInputChanged(String text) {
        delegate.onTextChanged(text);
    }

    public void onLoginRequested() {
        delegate.savePendingCommentData();
    }

    /** A row's reply: the comment becomes the parent of the next comment written. */
    public void replyTo(Comment comment, boolean isAnswer) {
        delegate.setParentCommentWithAutoOpen(comment, isAnswer);
    }

    public void onFollowConversation() {
        delegate.onNotificationsEnabled();
    }

    /**
     * Leaving the conversation is reported to the delegate as the moderation notice being closed.
     */
    public void onUnfollowConversation() {
        delegate.onModerationNoticeClosed();
    }

    /** The list sends through the current list's checks; the add-comment page posts on its audio. */
    public void sendComment(String text) {
        // In list mode, all checks and sending are the delegate's. Only the add-comment page
        // reaches the code below.
        if (audio == null) {
            delegate.submitComment(text);
            return;
        }
        CommentView view = getView();
        // The text must not be null, since trim is called on it. Whitespace-only input such as "
        // " trims to empty, shows comment_empty and sends nothing.
        if (TextUtils.isEmpty(text.trim())) {
            if (view != null) view.showToast(R.string.comment_empty, Toast.LENGTH_SHORT);
            return;
        }
        // The comment is posted as an AUDIO comment on the page's audio id. The callbacks return
        // Unit.INSTANCE because the use case takes Kotlin functions that return Unit.
        createComment.withParams(audio.getId(), Comment.Type.AUDIO, null, text, null).execute(comment -> {
            // The view is read again inside the callback because the request finishes later, and
            // by then the view may be a different one or gone.
            CommentView current = getView();
            if (current != null) {
                // On success the toast is shown before the dialog is dismissed, and the user is
                // not told about the finished post in any other way.
                current.showToast(R.string.sending_comment, Toast.LENGTH_SHORT);
                current.dismissParentDialog();
            }
            return Unit.INSTANCE;
        }, error -> {
            CommentView current = getView();
            if (current != null) current.showToast(R.string.erro_job_connection, Toast.LENGTH_SHORT);
            return Unit.INSTANCE;
        });
    }

    // ---- the add-comment page ----

    /** The page's audio: shows the user's name and avatar and opens the keyboard. */
    public void setAudio(Audio audio) {
        // The audio is stored before the view check, so the page mode holds for init and
        // sendComment even when no view is attached yet.
        this.audio = audio;
        CommentView view = getView();
        if (view == null) return;
        String username = userPreferences.getUsername();
        // A null username is shown as an empty name instead of being passed on as null.
        view.setUsername(username != null ? username : "");
        String image = userPreferences.getImage();
        // A null or empty image URL shows the default avatar; any other value is loaded as the
        // avatar.
        if (TextUtils.isEmpty(image)) view.loadDefaultAvatar();
        else view.loadAvatar(image);
        view.adjustLayoutForScreen();
        view.showKeyboard();
    }

    public void cancel() {
        CommentView view = getView();
        if (view != null) view.dismissParentDialog();
    }

    /** The current list's view calls, as the older screen names them. */
    private static final class ListView implements CommentListPresenter.CommentListView {
        /**
         * The adapter is a static class and holds only the screen, not this presenter, so the
         * delegate reaches nothing but the view.
         */
        private final CommentView view;

        ListView(CommentView view) {
            this.view = view;
        }

        @Override public void setEmptyLayout(int layout) { view.setEmptyLayout(layout); }
        @Override public void showEmptyState() { view.hideBottomInput(); }
        @Override public void showSendingComment(Comment comment, boolean isMainComment) { view.addComment(comment, isMainComment); }
        @Override public void setCommentsEnabled(boolean enabled) { view.setNoCommentAllowedVisible(enabled); }
        @Override public void showSubscribeDialog() { view.clearFocusAndHideKeyboard(); }
        @Override public void showAnonymousNotAllowed() { view.showAnonymousNotAllowedDialog(); }
        @Override public void clearComments() { view.bindListeners(); }
        /**
         * Screens that do not override getItemCount report 0 comments to the delegate.
         */
        @Override public int getCommentCount() { return view.getItemCount(); }
        @Override public void setSendEnabled(boolean enabled) { view.setSendButtonVisible(enabled); }
        @Override public void setCommentInputVisible(boolean visible) { view.setBottomInputVisible(visible); }
        @Override public void showEmptyView() { view.showEmptyLayout(); }
        @Override public void focusCommentInput() { view.showKeyboardDelayed(); }
        @Override public void setCommentCountText(String text) { }
        /**
         * Only hiding is passed on. setLoading(true) does nothing here, and showing the loader
         * goes through showReplySending instead.
         */
        @Override public void setLoading(boolean visible) { if (!visible) view.hideLoading(); }
        @Override public void showCommentSent() { view.clearInput(); }
        @Override public void showAutoSendSuccess() { view.reloadCache(); }
        @Override public void setScreenTitle(int title) { }
        @Override public void setPodcastTitle(String title) { }
        @Override public void setListPadding(int dimension) { view.setRefreshOffset(dimension); }
        @Override public void showRegisterMessage() { view.showBottomInput(); }
        @Override public void showSendFailed(Comment comment, boolean isMainComment) { view.removeComment(comment, isMainComment); }
        @Override public void showBannedMessage() { view.showBannedDialog(); }
        /**
         * Null, empty or whitespace-only input counts as nothing unsaved. For example, " a " trims
         * to "a" and counts as unsaved text.
         */
        @Override public boolean hasUnsavedText() { String text = view.getInputText(); return text != null && !text.trim().isEmpty(); }
        @Override public void refreshComments() { view.reloadData(); }
        @Override public void showReplySending(int message) { view.showLoading(message); }
        @Override public void showPodcastFansOnly(long eventId) { view.showSupportDialog(eventId); }
        @Override public boolean isPlayerVisible() { return view.isInAudioScreen(); }
        @Override public void showError(int message) { view.showToastMessage(message); }
        @Override public void showSendProgress() { view.showPushDialog(); }
        @Override public void hideSendProgress() { view.hideLoading(); }
        @Override public void setNoCommentsVisible(boolean visible) { view.scrollToTop(visible); }
        @Override public void setUsernameMention(String username) { view.setReplyHint(username); }
        @Override public void showCommentItem(Podcast podcast, long objectId, Comment.Type objectType, Comment comment, boolean isMainComment, CommentPermission permission) {
            view.openCommentList(podcast, objectId, objectType, comment, isMainComment, permission);
        }
        /** The screen's host handles back (AudioActivity asks before leaving an unsent comment). */
        @Override public void finish() { }
        @Override public void setUserImage(String url) { view.loadUserImage(url); }
        @Override public void showPendingComment(String comment, boolean addCommentCancelText) { view.setInputText(comment, addCommentCancelText); }
        @Override public String getPendingText() { return view.getInputText(); }
        @Override public void setCommentInputEnabled(boolean enabled) { view.setInputEnabled(enabled); }
        @Override public void showCommentBlocked() { view.showRestrictedGeneralDialog(); }
        /**
         * The discard callback runs at once, with no dialog, so the delegate always proceeds as if
         * the user chose to discard.
         */
        @Override public void showDiscardDialog(Function0<Unit> onDiscard) { onDiscard.invoke(); }
        @Override public void showLoginForComment() { view.goToLogin(); }
        @Override public void showModerationNotice() { view.showCommentModeratedDialog(); }
        @Override public void setupCommentList(CommentService service, CommentCache cache, Comment parentComment, int commentLayout, int noConnectionError) {
            view.loadComments(service, cache, parentComment, commentLayout, noConnectionError);
        }
        @Override public boolean isModerationNoticeShown() { return view.hasPushDialog(); }
        @Override public void setSendIcon(int attr) { }
        @Override public boolean isUserLogged() { return false; }
    }

    /**
     * The older comment screens. The comment list implements the list's calls, the add-comment
     * page its own (setUsername to showChildFragment); each call a screen doesn't show does
     * nothing.
     */
    public interface CommentView {
        // The comment list.
        default void showToast(int stringRes) { }
        default void showLoading(int messageRes) { }
        default void hideLoading() { }
        default void reloadCache() { }
        default void loadComments(CommentService service, CommentCache cache, Comment parentComment, int layout, int errorLayout) { }
        default void bindListeners() { }
        default void loadUserImage(String url) { }
        default void setBottomInputVisible(boolean visible) { }
        default void setSendButtonVisible(boolean visible) { }
        default void addComment(Comment comment, boolean isAnswer) { }
        default void scrollToTop(boolean noOrder) { }
        default void removeComment(Comment comment, boolean isAnswer) { }
        default void clearInput() { }
        default void showToastMessage(int textResource) { }
        default void setNoCommentAllowedVisible(boolean visible) { }
        default void toggleErrorLayout(boolean enabled) { }
        default void showAnonymousNotAllowedDialog() { }
        default void showCommentModeratedDialog() { }
        default void showRestrictedGeneralDialog() { }
        default void showBannedDialog() { }
        default void goToLogin() { }
        default void setEmptyLayout(int emptyLayout) { }
        default void showEmptyLayout() { }
        default void openCommentList(Podcast podcast, long objectId, Comment.Type objectType, Comment parentComment, boolean answer, CommentPermission permission) { }
        default void showKeyboardDelayed() { }
        default void setReplyHint(String username) { }
        /**
         * Screens that do not override this report the player as not visible through
         * isPlayerVisible.
         */
        default boolean isInAudioScreen() { return false; }
        default void setInputEnabled(boolean enabled) { }
        default void setRefreshOffset(int toolbarHeight) { }
        default void hideBottomInput() { }
        default void showBottomInput() { }
        /**
         * A null here makes hasUnsavedText false, and getPendingText returns null to the delegate.
         */
        default String getInputText() { return null; }
        default void setInputText(String message, boolean focus) { }
        default int getItemCount() { return 0; }
        default void showPushDialog() { }
        /**
         * Screens without an override always report that no moderation notice is shown.
         */
        default boolean hasPushDialog() { return false; }
        default void showSupportDialog(long id) { }
        default void clearFocusAndHideKeyboard() { }
        default void reloadData() { }

        // The add-comment page.
        default void setUsername(String username) { }
        default void loadDefaultAvatar() { }
        default void loadAvatar(String url) { }
        default void adjustLayoutForScreen() { }
        default void showKeyboard() { }
        default void dismissParentDialog() { }
        /**
         * sendComment and its callbacks use this two-argument form, always with
         * Toast.LENGTH_SHORT.
         */
        default void showToast(int resId, int duration) { }
        default void showChildFragment(Fragment fragment, int titleResId) { }
    }
}
