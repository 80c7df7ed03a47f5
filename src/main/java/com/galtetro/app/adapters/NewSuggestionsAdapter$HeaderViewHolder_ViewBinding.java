/*
 * Attaches a HeaderViewHolder's pager field to the AutoViewPager found under R.id.categoriesList
 * in the header view, and detaches it again on unbind.
 */
package com.galtetro.app.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;
import com.galtetro.app.widget.AutoViewPager;

public class NewSuggestionsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NewSuggestionsAdapter.HeaderViewHolder target;

  public NewSuggestionsAdapter$HeaderViewHolder_ViewBinding(
      NewSuggestionsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The pager is found under the categoriesList id, the same id the holder's @BindView uses; a
    // missing view or a view of another class makes this throw.
    target.mHeaderPager = Utils.findRequiredViewAsType(source, R.id.categoriesList, "field 'mHeaderPager'", AutoViewPager.class);
  }

  @Override
  public void unbind() {
    NewSuggestionsAdapter.HeaderViewHolder target = this.target;
    // Clearing target below makes unbind work once only; a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderPager = null;
  }
}
