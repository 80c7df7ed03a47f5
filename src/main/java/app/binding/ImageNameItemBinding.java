package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.R;

/**
 * A view binding implementation class for a layout with an image and a name
 */
public final class ImageNameItemBinding implements ViewBinding {

    /**
     * The ConstraintLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final ConstraintLayout root;

    /**
     * A reference to the IDs in the layout with {@code image} and {@code name} ID.
     * {@code container} is the root view itself.
     */
    public final ConstraintLayout container;
    public final AppCompatImageView image;
    public final AppCompatTextView name;

    private ImageNameItemBinding(ConstraintLayout root, ConstraintLayout container,
            AppCompatImageView image, AppCompatTextView name) {
        this.root = root;
        this.container = container;
        this.image = image;
        this.name = name;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No inflate method exists, so the caller supplies an inflated view whose root is a
     * ConstraintLayout.
     */
    public static ImageNameItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast runs before any lookup, so a wrong root type fails with ClassCastException
            // before either child is checked.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // R here is the imported com.facebook.R class, which is why the next ID is written
            // with the full com.galtetro.app.R name.
            id = R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = com.galtetro.app.R.id.name;
            AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The same view serves as both root and the container field.
            return new ImageNameItemBinding(container, container, image, name);
        }
        // id names whichever of image or name was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
