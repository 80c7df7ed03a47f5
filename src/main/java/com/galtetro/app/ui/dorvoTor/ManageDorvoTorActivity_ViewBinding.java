/*
 * Binds the list field of ManageDorvoTorActivity to the view with id list, throwing if it is
 * absent or not a SimpleCleanRecyclerView, and clears it in unbind.
 */
package com.galtetro.app.ui.dorvoTor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.vicpin.cleanrecyclerview.view.SimpleCleanRecyclerView;

public class ManageDorvoTorActivity_ViewBinding implements Unbinder {
  private ManageDorvoTorActivity target;

  public ManageDorvoTorActivity_ViewBinding(ManageDorvoTorActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", SimpleCleanRecyclerView.class);
  }

  @Override
  public void unbind() {
    ManageDorvoTorActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
