/*
 * Wraps the fragment_dynamic_home layout: bind finds four required children under a
 * ConstraintLayout root. It wraps the progress bar container with RelativeLayoutBinding.bind and
 * the skeleton container with SettingsSkeletonBinding.bind. It throws a NullPointerException
 * naming the first id it cannot find. inflate creates the tree without attaching it, adds it to
 * the parent when asked, and then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.galtetro.app.empty.presentation.view.EmptyView;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

/**
 * A view binding implementation class for the
 * {@code fragment_dynamic_home} layout
 */
public final class LansaRixBinding implements ViewBinding {

    /**
     * The ConstraintLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final ConstraintLayout root;

    /**
     * A reference to the IDs in the layout with {@code cleanRecyclerView} and
     * {@code lansaRixEmptyView} and {@code progressBarContainer} and {@code skeletonContainer}
     * ID.
     */
    public final CleanRecyclerView cleanRecyclerView;
    public final EmptyView lansaRixEmptyView;
    public final RelativeLayoutBinding progressBarContainer;
    /**
     * Built by SettingsSkeletonBinding.bind, which needs an ivSettings child and a SkeletonLayout
     * root, so those checks also gate this binding.
     */
    public final SettingsSkeletonBinding skeletonContainer;

    private LansaRixBinding(ConstraintLayout root, CleanRecyclerView cleanRecyclerView,
            EmptyView lansaRixEmptyView, RelativeLayoutBinding progressBarContainer,
            SettingsSkeletonBinding skeletonContainer) {
        this.root = root;
        this.cleanRecyclerView = cleanRecyclerView;
        this.lansaRixEmptyView = lansaRixEmptyView;
        this.progressBarContainer = progressBarContainer;
        this.skeletonContainer = skeletonContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookups run in field order and each failure breaks out with id still set to that view's id.
     * An absent lansaRixEmptyView is therefore reported even when both containers are missing too.
     */
    public static LansaRixBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.cleanRecyclerView;
            CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (cleanRecyclerView == null) {
                break missingId;
            }

            id = R.id.lansaRixEmptyView;
            EmptyView lansaRixEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (lansaRixEmptyView == null) {
                break missingId;
            }

            id = R.id.progressBarContainer;
            View _progressBarContainer = ViewBindings.findChildViewById(rootView, id);
            if (_progressBarContainer == null) {
                break missingId;
            }
            // This nested bind runs before skeletonContainer is looked up, so any failure it
            // raises comes before that check.
            RelativeLayoutBinding progressBarContainer = RelativeLayoutBinding.bind(_progressBarContainer);

            id = R.id.skeletonContainer;
            View _skeletonContainer = ViewBindings.findChildViewById(rootView, id);
            if (_skeletonContainer == null) {
                break missingId;
            }
            // SettingsSkeletonBinding.bind casts this view to SkeletonLayout and searches it for
            // ivSettings. If ivSettings is missing, the error names ivSettings rather than
            // skeletonContainer.
            SettingsSkeletonBinding skeletonContainer = SettingsSkeletonBinding.bind(_skeletonContainer);

            return new LansaRixBinding((ConstraintLayout) rootView, cleanRecyclerView,
                    lansaRixEmptyView, progressBarContainer, skeletonContainer);
        }
        // The id is turned into its "package:id/entry" resource name, giving for example "Missing
        // required view with ID: <package>:id/cleanRecyclerView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LansaRixBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false keeps the returned View the layout root while still using the
        // parent's layout params. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dynamic_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
