/*
 * Assigns the search layout and the required AutoCompleteTextView from the inflated view to the
 * fragment's fields; unbind sets both back to null.
 */
package com.galtetro.app.ui.search;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mSearchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'mSearchLayout'");
    target.mSearchField = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchField'", AutoCompleteTextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Unbinding is allowed once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchLayout = null;
    target.mSearchField = null;
  }
}
