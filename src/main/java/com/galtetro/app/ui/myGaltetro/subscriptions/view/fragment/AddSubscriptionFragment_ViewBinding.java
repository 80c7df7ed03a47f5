/*
 * Connects AddSubscriptionFragment's annotated fields and its click handler to views in the
 * inflated layout, and later releases them. The constructor looks up each id in the source view
 * and fails when one is missing. unbind clears the fields and the click listener, and throws if
 * called a second time.
 */
package com.galtetro.app.ui.myGaltetro.subscriptions.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AddSubscriptionFragment_ViewBinding implements Unbinder {
  private AddSubscriptionFragment target;

  private View viewMyAudiosButton;

  /**
   * Every lookup is required; the description string names the field or method in the exception
   * raised for a missing view.
   */
  public AddSubscriptionFragment_ViewBinding(final AddSubscriptionFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchField = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchField'", EditText.class);
    target.mEmptyViewProgress = Utils.findRequiredView(source, R.id.emptyViewLayout, "field 'mEmptyViewProgress'");
    target.mNoConnectionPlaceholder = Utils.findRequiredView(source, R.id.no_connection_placeholder, "field 'mNoConnectionPlaceholder'");
    view = Utils.findRequiredView(source, R.id.myAudiosButton, "method 'clickMyAudiosButton'");
    viewMyAudiosButton = view;
    // The debouncing listener filters rapid repeat clicks before calling clickMyAudiosButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMyAudiosButton();
      }
    });
  }

  @Override
  public void unbind() {
    AddSubscriptionFragment target = this.target;
    // A cleared target marks bindings already released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchField = null;
    target.mEmptyViewProgress = null;
    target.mNoConnectionPlaceholder = null;

    // Detaching the listener stops it from holding the fragment after unbind.
    viewMyAudiosButton.setOnClickListener(null);
    viewMyAudiosButton = null;
  }
}
