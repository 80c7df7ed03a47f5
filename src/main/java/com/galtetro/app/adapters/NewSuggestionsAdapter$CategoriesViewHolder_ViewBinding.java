/*
 * Attaches a CategoriesViewHolder's categories list field to the RecyclerView with id
 * R.id.categories inside the row view, and detaches it again on unbind.
 */
package com.galtetro.app.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class NewSuggestionsAdapter$CategoriesViewHolder_ViewBinding implements Unbinder {
  private NewSuggestionsAdapter.CategoriesViewHolder target;

  public NewSuggestionsAdapter$CategoriesViewHolder_ViewBinding(
      NewSuggestionsAdapter.CategoriesViewHolder target, View source) {
    this.target = target;

    // The lookup is required and typed, so a row view without this id, or with a view of another
    // class under it, makes construction throw.
    target.mCategoriesList = Utils.findRequiredViewAsType(source, R.id.categories, "field 'mCategoriesList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NewSuggestionsAdapter.CategoriesViewHolder target = this.target;
    // Clearing target below makes unbind work once only; a second call hits this guard.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoriesList = null;
  }
}
