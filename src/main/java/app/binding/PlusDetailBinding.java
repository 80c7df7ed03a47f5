/*
 * Binds a plus-detail screen of eleven required views under a ConstraintLayout root: header and
 * podcast images, a gradient view, title, subtitle, price and terms texts, a purchase button, a
 * close button, and content and footer layouts. inflate builds the tree from fragment_plus_detail
 * and passes it to from. from looks each view up in turn and throws naming the first one not
 * found. Once built, the binding only hands out these views and holds no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class PlusDetailBinding implements androidx.viewbinding.ViewBinding {
	private final ConstraintLayout root;
	public final ImageView closeButton;
	/**
	 * contentLayout and footerLayout share the root's ConstraintLayout type but are separate
	 * children, each found by its own id; getRoot returns the top view, not either of these.
	 */
	public final ConstraintLayout contentLayout;
	public final ConstraintLayout footerLayout;
	public final View gradientView;
	public final ImageView headerImage;
	/**
	 * Typed as RoundedImageView, a subclass of ImageView, so the lookup fails with
	 * ClassCastException if the podcastImageView id holds a plain ImageView.
	 */
	public final RoundedImageView podcastImage;
	public final AppCompatTextView priceText;
	public final MaterialButton purchaseButton;
	public final AppCompatTextView subtitleText;
	public final AppCompatTextView termsText;
	public final AppCompatTextView titleText;

	private PlusDetailBinding(ConstraintLayout root, ImageView closeButton, ConstraintLayout contentLayout,
			ConstraintLayout footerLayout, View gradientView, ImageView headerImage,
			RoundedImageView podcastImage, AppCompatTextView priceText,
			MaterialButton purchaseButton, AppCompatTextView subtitleText,
			AppCompatTextView termsText, AppCompatTextView titleText) {
		this.root = root;
		this.closeButton = closeButton;
		this.contentLayout = contentLayout;
		this.footerLayout = footerLayout;
		this.gradientView = gradientView;
		this.headerImage = headerImage;
		this.podcastImage = podcastImage;
		this.priceText = priceText;
		this.purchaseButton = purchaseButton;
		this.subtitleText = subtitleText;
		this.termsText = termsText;
		this.titleText = titleText;
	}

	/**
	 * Lookups run in the alphabetical order of their id names, so when several views are absent
	 * the message reports the earliest. For example, with both termsTextView and
	 * closeButtonImageView missing, it reports closeButtonImageView.
	 */
	public static PlusDetailBinding from(View rootView) {
		int id;
		// Every failed lookup breaks out of this block to the single throw after it; the only
		// other way out is the return inside it.
		missingId: {
			id = R.id.closeButtonImageView;
			ImageView closeButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.closeButtonImageView);
			if (closeButton == null) {
				break missingId;
			}
			id = R.id.contentLayout;
			ConstraintLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.contentLayout);
			if (contentLayout == null) {
				break missingId;
			}
			id = R.id.footerLayout;
			ConstraintLayout footerLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.footerLayout);
			if (footerLayout == null) {
				break missingId;
			}
			id = R.id.gradientView;
			View gradientView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.gradientView);
			if (gradientView == null) {
				break missingId;
			}
			id = R.id.headerImageView;
			ImageView headerImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.headerImageView);
			if (headerImage == null) {
				break missingId;
			}
			id = R.id.podcastImageView;
			RoundedImageView podcastImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.podcastImageView);
			if (podcastImage == null) {
				break missingId;
			}
			id = R.id.priceTextView;
			AppCompatTextView priceText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.priceTextView);
			if (priceText == null) {
				break missingId;
			}
			id = R.id.purchaseButton;
			MaterialButton purchaseButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.purchaseButton);
			if (purchaseButton == null) {
				break missingId;
			}
			id = R.id.subtitleTextView;
			AppCompatTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.subtitleTextView);
			if (subtitleText == null) {
				break missingId;
			}
			id = R.id.termsTextView;
			AppCompatTextView termsText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.termsTextView);
			if (termsText == null) {
				break missingId;
			}
			id = R.id.titleTextView;
			AppCompatTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.titleTextView);
			if (titleText == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout, or this cast throws even after all eleven
			// children were found.
			return new PlusDetailBinding((ConstraintLayout) rootView, closeButton, contentLayout,
					footerLayout, gradientView, headerImage, podcastImage, priceText, purchaseButton,
					subtitleText, termsText, titleText);
		}
		throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
	}

	public static PlusDetailBinding inflate(LayoutInflater inflater, ViewGroup container,
			boolean attachToParent) {
		// attachToRoot false gives the root container's layout params without adding it; adding
		// happens below only when attachToParent is true, which needs a non-null container.
		View view = inflater.inflate(R.layout.fragment_plus_detail, container, false);
		if (attachToParent) {
			container.addView(view);
		}
		// from can still throw for a missing view after addView has already attached the inflated
		// tree to container.
		return PlusDetailBinding.from(view);
	}

	@Override
	public ConstraintLayout getRoot() {
		return root;
	}
}
