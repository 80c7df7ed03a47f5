package app.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.galtetro.app.R;

/**
 * A view binding implementation class for a layout whose root is a {@link SkeletonLayout}
 */
public final class SettingsSkeletonBinding implements ViewBinding {

    /**
     * The SkeletonLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final SkeletonLayout root;

    /**
     * A reference to the view in the layout with the {@code ivSettings} ID.
     * {@code skeleton} is the root view itself.
     */
    public final ImageButton ivSettings;
    public final SkeletonLayout skeleton;

    /**
     * root and skeleton always hold the same SkeletonLayout.
     */
    private SettingsSkeletonBinding(SkeletonLayout root, ImageButton ivSettings,
            SkeletonLayout skeleton) {
        this.root = root;
        this.ivSettings = ivSettings;
        this.skeleton = skeleton;
    }

    @Override
    public SkeletonLayout getRoot() {
        return root;
    }

    /**
     * There is no inflate method, so callers bind an already inflated view, such as an included
     * layout's root.
     */
    public static SettingsSkeletonBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ivSettings;
            ImageButton ivSettings = ViewBindings.findChildViewById(rootView, id);
            if (ivSettings == null) {
                break missingId;
            }

            // A root that is not a SkeletonLayout throws ClassCastException here, after ivSettings
            // was found.
            SkeletonLayout skeleton = (SkeletonLayout) rootView;

            return new SettingsSkeletonBinding(skeleton, ivSettings, skeleton);
        }
        // Reached only when the ivSettings lookup returns null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
