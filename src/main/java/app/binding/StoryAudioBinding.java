/*
 * Binds the layout_story_audio tree: bind looks up nine required children of a ConstraintLayout
 * root by id, in a fixed order. It keeps them as final fields alongside the root, which is stored
 * twice, as root and as contentContainer. The first lookup that returns null stops binding and
 * raises a NullPointerException naming that id. inflate creates the layout detached, attaches it
 * to the parent only when asked, then delegates to bind, so both entry points share the same
 * checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.widget.LimitedScalingMaterialButton;
import com.galtetro.app.widget.LimitedScalingTextView;

/**
 * A view binding implementation class for the
 * {@code layout_story_audio} layout
 */
public final class StoryAudioBinding implements ViewBinding {

    /**
     * The ConstraintLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final ConstraintLayout root;

    /**
     * A reference to the IDs in the layout with {@code commentsTextView} and {@code dateTextView}
     * and {@code descriptionTextView} and {@code extraInfoContainer} and {@code goToEpisodeButton}
     * and {@code headerTextView} and {@code likesTextView} and
     * {@code playButton} and {@code titleTextView} ID.
     * {@code contentContainer} is the root view itself.
     */
    public final AppCompatTextView commentsTextView;
    public final AppCompatTextView dateTextView;
    public final LimitedScalingTextView descriptionTextView;
    public final LinearLayout extraInfoContainer;
    public final LimitedScalingMaterialButton goToEpisodeButton;
    public final LimitedScalingTextView headerTextView;
    public final AppCompatTextView likesTextView;
    /**
     * Not looked up by id: bind fills it with rootView, so it is the same object getRoot returns.
     */
    public final ConstraintLayout contentContainer;
    /**
     * The view carrying this id is typed as a LinearLayout, not a button class, and the lookup
     * result is cast to that type.
     */
    public final LinearLayout playButton;
    public final AppCompatTextView titleTextView;

    /**
     * Private; instances come only from bind, after every lookup has returned non-null.
     */
    private StoryAudioBinding(ConstraintLayout root, AppCompatTextView commentsTextView,
            AppCompatTextView dateTextView, LimitedScalingTextView descriptionTextView,
            LinearLayout extraInfoContainer, LimitedScalingMaterialButton goToEpisodeButton,
            LimitedScalingTextView headerTextView, AppCompatTextView likesTextView,
            ConstraintLayout contentContainer, LinearLayout playButton,
            AppCompatTextView titleTextView) {
        this.root = root;
        this.commentsTextView = commentsTextView;
        this.dateTextView = dateTextView;
        this.descriptionTextView = descriptionTextView;
        this.extraInfoContainer = extraInfoContainer;
        this.goToEpisodeButton = goToEpisodeButton;
        this.headerTextView = headerTextView;
        this.likesTextView = likesTextView;
        this.contentContainer = contentContainer;
        this.playButton = playButton;
        this.titleTextView = titleTextView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * id is set just before each lookup, so after a break it names the view that was missing. If
     * both playButton and titleTextView are absent, only playButton is reported, because the break
     * happens at the first null.
     */
    public static StoryAudioBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.commentsTextView;
            AppCompatTextView commentsTextView = ViewBindings.findChildViewById(rootView, id);
            if (commentsTextView == null) {
                break missingId;
            }

            id = R.id.dateTextView;
            AppCompatTextView dateTextView = ViewBindings.findChildViewById(rootView, id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.descriptionTextView;
            LimitedScalingTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
                break missingId;
            }

            id = R.id.extraInfoContainer;
            LinearLayout extraInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (extraInfoContainer == null) {
                break missingId;
            }

            id = R.id.goToEpisodeButton;
            LimitedScalingMaterialButton goToEpisodeButton = ViewBindings.findChildViewById(rootView, id);
            if (goToEpisodeButton == null) {
                break missingId;
            }

            id = R.id.headerTextView;
            LimitedScalingTextView headerTextView = ViewBindings.findChildViewById(rootView, id);
            if (headerTextView == null) {
                break missingId;
            }

            id = R.id.likesTextView;
            AppCompatTextView likesTextView = ViewBindings.findChildViewById(rootView, id);
            if (likesTextView == null) {
                break missingId;
            }

            // The cast sits between lookups. For a root that is a ViewGroup but not a
            // ConstraintLayout, the first seven lookups still run and then ClassCastException is
            // thrown, so playButton and titleTextView are never searched.
            ConstraintLayout contentContainer = (ConstraintLayout) rootView;

            id = R.id.playButton;
            LinearLayout playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // The contentContainer cast has already succeeded, so this repeat cast cannot fail,
            // and root and contentContainer end up as the same object.
            return new StoryAudioBinding((ConstraintLayout) rootView, commentsTextView, dateTextView,
                    descriptionTextView, extraInfoContainer, goToEpisodeButton, headerTextView,
                    likesTextView, contentContainer, playButton, titleTextView);
        }
        // getResourceName yields the "package:id/entry" form, so a missing headerTextView reads
        // "Missing required view with ID: <package>:id/headerTextView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static StoryAudioBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach set to false so the returned View is the layout root, which bind
        // casts. The parent still supplies layout params when it is non-null.
        View root = inflater.inflate(R.layout.layout_story_audio, parent, false);
        if (attachToParent) {
            // Only this branch touches parent directly, so parent must be non-null when
            // attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
