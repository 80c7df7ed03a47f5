/*
 * Wraps the fragment_plus_detail_galtetro layout, whose root is a CoordinatorLayout, and exposes
 * eleven views that bind finds by id plus the root. inflate creates the tree detached, optionally
 * adds it to the parent, and calls bind. bind walks a fixed sequence of ids, keeps each view it
 * finds and throws a NullPointerException naming the first id it cannot find. The root is exposed
 * twice, through getRoot and through mainContainer, and both refer to the same object. No lookup
 * depends on another, so the order of the checks only decides which id an error names.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.galtetro.app.ui.misario.widgets.MisaRioDetailAppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A view binding implementation class for the
 * {@code fragment_plus_detail_galtetro} layout
 */
public final class FragmentPlusDetailGaltetroBinding implements ViewBinding {

    /**
     * The CoordinatorLayout extension that will be returned by the {@link #getRoot()} method
     */
    private final CoordinatorLayout root;

    /**
     * A reference to the IDs in the layout with {@code appBarLayout} and
     * {@code ivPodcastImage} and {@code mbPlusSubscribe} and {@code nsvContent} and
     * {@code podcastTitle} and {@code toolbar} and {@code tvDescription} and {@code tvSubtitle} and
     * {@code tvTermsAndConditions} and {@code tvTitle} and {@code vGradient} ID.
     * {@code mainContainer} is the root view itself.
     */
    public final MisaRioDetailAppBarLayout appBarLayout;
    /**
     * Holds rootView itself rather than a looked-up child, so it is the same object getRoot
     * returns.
     */
    public final CoordinatorLayout mainContainer;
    public final RoundedImageView ivPodcastImage;
    public final MaterialButton mbPlusSubscribe;
    public final NestedScrollView nsvContent;
    public final AppCompatTextView podcastTitle;
    public final Toolbar toolbar;
    public final AppCompatTextView tvDescription;
    public final AppCompatTextView tvSubtitle;
    public final AppCompatTextView tvTermsAndConditions;
    public final AppCompatTextView tvTitle;
    public final View vGradient;

    /**
     * Private; bind is the only caller and passes the same rootView for both root and
     * mainContainer.
     */
    private FragmentPlusDetailGaltetroBinding(CoordinatorLayout root, MisaRioDetailAppBarLayout appBarLayout,
            CoordinatorLayout mainContainer, RoundedImageView ivPodcastImage,
            MaterialButton mbPlusSubscribe, NestedScrollView nsvContent,
            AppCompatTextView podcastTitle, Toolbar toolbar, AppCompatTextView tvDescription,
            AppCompatTextView tvSubtitle, AppCompatTextView tvTermsAndConditions,
            AppCompatTextView tvTitle, View vGradient) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.mainContainer = mainContainer;
        this.ivPodcastImage = ivPodcastImage;
        this.mbPlusSubscribe = mbPlusSubscribe;
        this.nsvContent = nsvContent;
        this.podcastTitle = podcastTitle;
        this.toolbar = toolbar;
        this.tvDescription = tvDescription;
        this.tvSubtitle = tvSubtitle;
        this.tvTermsAndConditions = tvTermsAndConditions;
        this.tvTitle = tvTitle;
        this.vGradient = vGradient;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Each lookup first overwrites id, so when a view is absent the throw below names exactly that
     * id and later views are not searched. For example, a layout lacking tvSubtitle gets past
     * tvDescription and then reports tvSubtitle.
     */
    public static FragmentPlusDetailGaltetroBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.appBarLayout;
            MisaRioDetailAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            // This cast sits between lookups. A root that is a ViewGroup but not a
            // CoordinatorLayout therefore throws ClassCastException here, after appBarLayout was
            // found, even if later ids are also absent.
            CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

            id = R.id.ivPodcastImage;
            RoundedImageView ivPodcastImage = ViewBindings.findChildViewById(rootView, id);
            if (ivPodcastImage == null) {
                break missingId;
            }

            id = R.id.mbPlusSubscribe;
            MaterialButton mbPlusSubscribe = ViewBindings.findChildViewById(rootView, id);
            if (mbPlusSubscribe == null) {
                break missingId;
            }

            id = R.id.nsvContent;
            NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
            if (nsvContent == null) {
                break missingId;
            }

            id = R.id.podcastTitle;
            AppCompatTextView podcastTitle = ViewBindings.findChildViewById(rootView, id);
            if (podcastTitle == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            AppCompatTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            AppCompatTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTermsAndConditions;
            AppCompatTextView tvTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
            if (tvTermsAndConditions == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vGradient;
            // Typed as a plain View, so any view class carrying this id is accepted.
            View vGradient = ViewBindings.findChildViewById(rootView, id);
            if (vGradient == null) {
                break missingId;
            }

            // The same rootView cast already succeeded for mainContainer, so this second cast
            // cannot fail.
            return new FragmentPlusDetailGaltetroBinding((CoordinatorLayout) rootView, appBarLayout, mainContainer,
                    ivPodcastImage, mbPlusSubscribe, nsvContent, podcastTitle, toolbar,
                    tvDescription, tvSubtitle, tvTermsAndConditions, tvTitle, vGradient);
        }
        // Reached only through a break. getResourceName maps the int id back to its
        // "package:id/entry" text and throws Resources.NotFoundException instead if the id is
        // unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FragmentPlusDetailGaltetroBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated against the parent but not attached, so the returned View is
        // always the layout's own root, which is what bind expects.
        View root = inflater.inflate(R.layout.fragment_plus_detail_galtetro, parent, false);
        // With attachToParent false, parent may be null and the root then gets no layout params
        // from it. With true, parent must be non-null for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
