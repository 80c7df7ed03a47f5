/*
 * Generated ButterKnife binder that puts the required R.id.searchHelp view into SearchHelpDialog's
 * mSearchHelp. unbind clears it and throws if called twice.
 */
package com.galtetro.app.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SearchHelpDialog_ViewBinding implements Unbinder {
  private SearchHelpDialog target;

  public SearchHelpDialog_ViewBinding(SearchHelpDialog target, View source) {
    this.target = target;

    target.mSearchHelp = Utils.findRequiredView(source, R.id.searchHelp, "field 'mSearchHelp'");
  }

  @Override
  public void unbind() {
    SearchHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchHelp = null;
  }
}
