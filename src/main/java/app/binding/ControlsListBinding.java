/*
 * Binds a RelativeLayout-rooted controls screen that has a toolbar, a list, fading edge views, a
 * divider and a bottom bar. The bottom bar is wrapped as a nested binding. bind resolves the
 * children one after another and throws, naming the id, at the first one it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.CleanRecyclerView;

public final class ControlsListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Built by handing the controlsBottomBar view to another binding's bind, so that bar's inner
   * views are reached through this field.
   */
  public final RadioControlsBinding controlsBottomBar;

  /**
   * Kept as a plain View, so bind only checks that a view with this id exists, whatever its
   * subclass.
   */
  public final View controlsDividers;

  public final View fadingBottom;

  public final View fadingTop;

  public final CleanRecyclerView list;

  public final Toolbar toolbar;

  private ControlsListBinding(RelativeLayout rootView, RadioControlsBinding controlsBottomBar,
      View controlsDividers, View fadingBottom, View fadingTop, CleanRecyclerView list,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.controlsBottomBar = controlsBottomBar;
    this.controlsDividers = controlsDividers;
    this.fadingBottom = fadingBottom;
    this.fadingTop = fadingTop;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The nested bind for the bottom bar runs right after that view is found. An exception from it
   * therefore comes before any check of the dividers, fading views, list or toolbar.
   */
  public static ControlsListBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view still in "id".
    int id;
    missingId: {
      id = R.id.controlsBottomBar;
      View controlsBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (controlsBottomBar == null) {
        break missingId;
      }
      RadioControlsBinding b_controlsBottomBar = RadioControlsBinding.bind(controlsBottomBar);

      id = R.id.controlsDividers;
      View controlsDividers = ViewBindings.findChildViewById(rootView, id);
      if (controlsDividers == null) {
        break missingId;
      }

      id = R.id.fadingBottom;
      View fadingBottom = ViewBindings.findChildViewById(rootView, id);
      if (fadingBottom == null) {
        break missingId;
      }

      id = R.id.fadingTop;
      View fadingTop = ViewBindings.findChildViewById(rootView, id);
      if (fadingTop == null) {
        break missingId;
      }

      id = R.id.list;
      CleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six lookups succeed.
      return new ControlsListBinding((RelativeLayout) rootView, b_controlsBottomBar,
          controlsDividers, fadingBottom, fadingTop, list, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
