package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

 public final class RelativeRootBinding implements ViewBinding {
   private final RelativeLayout rootView;

   public final RelativeLayout layout;

   private RelativeRootBinding(RelativeLayout rootView, RelativeLayout layout) {
     this.rootView = rootView;
     this.layout = layout;
   }

   @Override
   public RelativeLayout getRoot() {
     return rootView;
   }

   /**
    * There is no inflate here. The given view serves as both root and layout, so it must be a
    * RelativeLayout or the cast throws ClassCastException.
    */
   public static RelativeRootBinding bind(View rootView) {
     if (rootView == null) {
       throw new NullPointerException("rootView");
     }

     RelativeLayout layout = (RelativeLayout) rootView;

     return new RelativeRootBinding((RelativeLayout) rootView, layout);
   }
 }
