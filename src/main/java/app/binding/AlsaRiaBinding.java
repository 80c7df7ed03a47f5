/*
 * Builds typed references to the views of the fragment_dynamic_category layout so that callers
 * find them once and then read final fields. inflate creates the view tree detached, attaches it
 * only when asked, and passes the root to bind. bind looks up five required children by id in a
 * fixed order. It hands the toolbar and skeleton containers to ToolbarBinding.bind and
 * SkeletonBinding.from and keeps the results as nested bindings. The first lookup that returns
 * null ends binding with a NullPointerException naming that id.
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
import com.galtetro.app.widget.ChipListView;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

/**
 * A view binding implementation class for the
 * {@code fragment_dynamic_category} layout
 */
public final class AlsaRiaBinding implements ViewBinding {

    /**
     * The ConstraintLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final ConstraintLayout root;

    /**
     * A reference to the IDs in the layout with {@code categoryChipList} and {@code cleanRecyclerView}
     * and {@code alsaRiaEmptyView} and {@code listToolbarContainer} and
     * {@code skeletonLayoutContainer} ID.
     */
    public final ChipListView categoryChipList;
    public final CleanRecyclerView cleanRecyclerView;
    public final EmptyView alsaRiaEmptyView;
    public final ToolbarBinding listToolbarContainer;
    public final SkeletonBinding skeletonLayoutContainer;

    /**
     * Private, so instances only come from bind, which has already null-checked every view it
     * passes in.
     */
    private AlsaRiaBinding(ConstraintLayout root, ChipListView categoryChipList,
            CleanRecyclerView cleanRecyclerView, EmptyView alsaRiaEmptyView,
            ToolbarBinding listToolbarContainer, SkeletonBinding skeletonLayoutContainer) {
        this.root = root;
        this.categoryChipList = categoryChipList;
        this.cleanRecyclerView = cleanRecyclerView;
        this.alsaRiaEmptyView = alsaRiaEmptyView;
        this.listToolbarContainer = listToolbarContainer;
        this.skeletonLayoutContainer = skeletonLayoutContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * id is overwritten just before each lookup, so after a break it still holds the id that
     * failed. For example, a layout lacking only cleanRecyclerView reports that id, and the three
     * later views are never searched.
     */
    public static AlsaRiaBinding bind(View rootView) {
        int id;
        // A break out of this labeled block skips the return and falls through to the throw.
        // Labels and local variables use separate namespaces, so the String missingId below can
        // share the label's name.
        missingId:
        {
            id = R.id.categoryChipList;
            ChipListView categoryChipList = ViewBindings.findChildViewById(rootView, id);
            if (categoryChipList == null) {
                break missingId;
            }

            id = R.id.cleanRecyclerView;
            CleanRecyclerView cleanRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (cleanRecyclerView == null) {
                break missingId;
            }

            id = R.id.alsaRiaEmptyView;
            EmptyView alsaRiaEmptyView = ViewBindings.findChildViewById(rootView, id);
            if (alsaRiaEmptyView == null) {
                break missingId;
            }

            id = R.id.listToolbarContainer;
            View _listToolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (_listToolbarContainer == null) {
                break missingId;
            }
            // Runs only once the container has passed its null check; views inside the included
            // layout are left to ToolbarBinding.
            ToolbarBinding listToolbarContainer = ToolbarBinding.bind(_listToolbarContainer);

            id = R.id.skeletonLayoutContainer;
            View _skeletonLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (_skeletonLayoutContainer == null) {
                break missingId;
            }
            SkeletonBinding skeletonLayoutContainer = SkeletonBinding.from(_skeletonLayoutContainer);

            // This cast is the only check on the root's type, and it runs after every lookup has
            // succeeded, so a root of another ViewGroup type fails here with ClassCastException.
            return new AlsaRiaBinding((ConstraintLayout) rootView, categoryChipList,
                    cleanRecyclerView, alsaRiaEmptyView, listToolbarContainer,
                    skeletonLayoutContainer);
        }
        // getResourceName turns the numeric id into its "package:id/entry" text, giving for
        // example "Missing required view with ID: <package>:id/alsaRiaEmptyView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AlsaRiaBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with false lets the inflater use the parent's layout params while
        // returning the layout root itself. Attaching is done by hand below, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_dynamic_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
