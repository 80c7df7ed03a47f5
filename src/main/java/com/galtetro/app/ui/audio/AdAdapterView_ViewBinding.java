/*
 * Binds the ad container of an AdAdapterView by id, failing with an exception naming the field if
 * the layout lacks it, and clears that field on unbind; a second unbind throws
 * IllegalStateException because target is then null.
 */
package com.galtetro.app.ui.audio;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AdAdapterView_ViewBinding<T extends AdAdapterView> implements Unbinder {
  protected T target;

  public AdAdapterView_ViewBinding(T target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'mContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContainer = null;

    this.target = null;
  }
}
