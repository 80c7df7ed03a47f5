/*
 * Wires AddCommentFragment's views to its fields by id and connects the comment and cancel buttons
 * to onCommentClick and onCancelClick through debouncing listeners. Every lookup is required, so a
 * missing id raises an exception naming the field. The two button views are kept in their own
 * fields so that unbind can remove their listeners after the target's fields are cleared.
 */
package com.galtetro.app.ui.dialog.comments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class AddCommentFragment_ViewBinding<T extends AddCommentFragment> implements Unbinder {
  protected T target;

  private View viewCancelButton;

  private View viewCommentButton;

  public AddCommentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.comment_button, "field 'mAddCommentButton' and method 'onCommentClick'");
    target.mAddCommentButton = view;
    viewCommentButton = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another too quickly, so
    // a double tap does not send the comment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelText' and method 'onCancelClick'");
    // The cancel view is looked up once and then cast to TextView, so a view of another type with
    // this id fails with a message naming the field.
    target.mCancelText = Utils.castView(view, R.id.cancel_button, "field 'mCancelText'", TextView.class);
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.account_username, "field 'mUsername'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatar'", ImageView.class);
    target.mUserInfo = Utils.findRequiredView(source, R.id.user_relative, "field 'mUserInfo'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAddCommentButton = null;
    target.mCancelText = null;
    target.mEditText = null;
    target.mUsername = null;
    target.mAvatar = null;
    target.mUserInfo = null;

    // The anonymous listeners hold the target, so removing them keeps the buttons from holding the
    // fragment after unbinding.
    viewCommentButton.setOnClickListener(null);
    viewCommentButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;

    this.target = null;
  }
}
