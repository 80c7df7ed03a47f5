/*
 * Looks up the fragment's search field, empty layout, placeholder and My Audios button in the
 * inflated view and stores them in its fields, wiring the button to clickMyAudiosButton. unbind
 * undoes this, clearing the fields and the button listener, and may run only once.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AddSubscriptionFragment_ViewBinding<T extends AddSubscriptionFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener and drop the reference.
   */
  private View viewMyAudiosButton;

  public AddSubscriptionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mSearchField = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchField'", EditText.class);
    target.mEmptyViewProgress = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyViewProgress'");
    target.mNoConnectionPlaceholder = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionPlaceholder'");
    view = Utils.findRequiredView(source, R.id.myAudiosButton, "method 'clickMyAudiosButton'");
    viewMyAudiosButton = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not pop the back stack twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMyAudiosButton();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchField = null;
    target.mEmptyViewProgress = null;
    target.mNoConnectionPlaceholder = null;

    viewMyAudiosButton.setOnClickListener(null);
    viewMyAudiosButton = null;

    this.target = null;
  }
}
