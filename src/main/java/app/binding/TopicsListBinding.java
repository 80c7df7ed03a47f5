package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

/**
 * A view binding implementation class for the
 * {@code fragment_topics_list} layout
 */
public final class TopicsListBinding implements ViewBinding {

    /**
     * The ConstraintLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final ConstraintLayout root;

    /**
     * A reference to the IDs in the layout with {@code backButtonImageView} and
     * {@code progressBarContainer} and {@code saveButton} and {@code saveButtonLayout} and
     * {@code skipButton} and {@code subtitleTextView} and {@code titleTextView} and
     * {@code topicRecyclerView} ID.
     */
    public final ImageView backButtonImageView;
    public final RelativeLayoutBinding progressBarContainer;
    public final MaterialButton saveButton;
    public final LinearLayout saveButtonLayout;
    public final AppCompatTextView skipButton;
    public final AppCompatTextView subtitleTextView;
    public final AppCompatTextView titleTextView;
    public final RecyclerView topicRecyclerView;

    /**
     * Every view field is non-null once the object is constructed, because bind calls this only
     * after all lookups succeed.
     */
    private TopicsListBinding(ConstraintLayout root, ImageView backButtonImageView,
            RelativeLayoutBinding progressBarContainer, MaterialButton saveButton,
            LinearLayout saveButtonLayout, AppCompatTextView skipButton,
            AppCompatTextView subtitleTextView, AppCompatTextView titleTextView,
            RecyclerView topicRecyclerView) {
        this.root = root;
        this.backButtonImageView = backButtonImageView;
        this.progressBarContainer = progressBarContainer;
        this.saveButton = saveButton;
        this.saveButtonLayout = saveButtonLayout;
        this.skipButton = skipButton;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
        this.topicRecyclerView = topicRecyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Fails on the first missing ID among eight, checked in field order. Views later in the list
     * are not looked up once one is missing.
     */
    public static TopicsListBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.backButtonImageView;
            ImageView backButtonImageView = ViewBindings.findChildViewById(rootView, id);
            if (backButtonImageView == null) {
                break missingId;
            }

            id = R.id.progressBarContainer;
            // The progress bar container is an included layout, so it is found as a plain View and
            // only then wrapped by RelativeLayoutBinding.bind.
            View _progressBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (_progressBarContainer == null) {
                break missingId;
            }
            // Runs only for a non-null container. Checks on views inside it are left to
            // RelativeLayoutBinding and happen before the remaining lookups here.
            RelativeLayoutBinding progressBarContainer = RelativeLayoutBinding.bind(_progressBarContainer);

            id = R.id.saveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.saveButtonLayout;
            LinearLayout saveButtonLayout = ViewBindings.findChildViewById(rootView, id);
            if (saveButtonLayout == null) {
                break missingId;
            }

            id = R.id.skipButton;
            AppCompatTextView skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.subtitleTextView;
            AppCompatTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.topicRecyclerView;
            RecyclerView topicRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (topicRecyclerView == null) {
                break missingId;
            }

            // The root is cast, not searched for. A root that is not a ConstraintLayout throws
            // ClassCastException even after every child was found.
            return new TopicsListBinding((ConstraintLayout) rootView, backButtonImageView,
                    progressBarContainer, saveButton, saveButtonLayout, skipButton,
                    subtitleTextView, titleTextView, topicRecyclerView);
        }
        // id still holds the last assigned ID, which is the one whose lookup came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TopicsListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached keeps the returned view as the layout root for bind. The manual
        // addView then attaches it when requested.
        View root = inflater.inflate(R.layout.fragment_topics_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
