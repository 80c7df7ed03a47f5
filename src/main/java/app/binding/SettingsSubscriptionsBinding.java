/*
 * Binds the fragment_settings_subscriptions layout, whose RelativeLayout root must contain one
 * SimpleCleanRecyclerView with ID list. inflate creates the tree detached, attaches it only on
 * request, and passes it to bind. bind fails with a NullPointerException naming list if that view
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtetro.app.R;
import com.vicpin.cleanrecycler.view.SimpleCleanRecyclerView;

public final class SettingsSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleCleanRecyclerView list;

  private SettingsSubscriptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleCleanRecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent given with attachToParent false only provides layout params. parent must be
    // non-null if attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_settings_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSubscriptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      SimpleCleanRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The cast follows the lookup, so a missing list is reported before a wrong root type would
      // be.
      return new SettingsSubscriptionsBinding((RelativeLayout) rootView, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
