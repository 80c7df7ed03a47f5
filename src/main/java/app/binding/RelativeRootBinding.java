/*
 * Binds an existing RelativeLayout root and its required progressBar child; there is no inflate
 * method, so callers pass a root they already have.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;

 public final class RelativeRootBinding implements ViewBinding {
   private final RelativeLayout rootView;

   public final RelativeLayout layout;

   public final ProgressBar progressBar;

   private RelativeRootBinding(RelativeLayout rootView, RelativeLayout layout,
       ProgressBar progressBar) {
     this.rootView = rootView;
     this.layout = layout;
     this.progressBar = progressBar;
   }

   @Override
   public RelativeLayout getRoot() {
     return rootView;
   }

   public static RelativeRootBinding bind(View rootView) {
     // Explicit check, so a null root fails with the message rootView instead of inside a lookup.
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     // Same object as rootView; a root of another class fails this cast with ClassCastException.
     RelativeLayout layout = (RelativeLayout) rootView;

     ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
     if (progressBar == null) {
       throw new NullPointerException("Missing required view with ID: "
           .concat(rootView.getResources().getResourceName(R.id.progressBar)));
     }

     return new RelativeRootBinding((RelativeLayout) rootView, layout, progressBar);
   }
 }
