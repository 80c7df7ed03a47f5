/*
 * Attaches click listeners to ten views of the invite dialog's layout, each forwarding to one
 * handler method on InviteDialogFragment. It keeps every one of those views so unbind can detach
 * the listeners. No fields of the fragment are assigned; the binding only holds the views and
 * their listeners. unbind may run once, after the constructor has completed.
 */
package com.galtetro.app.ui.dialog.invite;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class InviteDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it and relies on that to reject a second call.
   */
  private InviteDialogFragment target;

  /**
   * View handles kept only for unbind; none is written to the fragment.
   */
  private View whatsappView;

  private View messengerView;

  private View emailView;

  private View facebookView;

  private View twitterView;

  private View googleView;

  private View linkedinView;

  private View otherView;

  private View smsView;

  private View closeView;

  /**
   * Each lookup throws, citing the method in its description, if the id is missing from the
   * layout. That stops the constructor with the earlier listeners already attached.
   */
  public InviteDialogFragment_ViewBinding(final InviteDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.whatsapp, "method 'onWhatsappClicked'");
    whatsappView = view;
    // The debouncing listener drops a tap that lands while an earlier debounced click is pending,
    // so a double tap on an invite channel starts only one invite.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhatsappClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.messenger, "method 'onMessengerClicked'");
    messengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessengerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onEmailClicked'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEmailClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook, "method 'onFacebookClicked'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "method 'onTwitterClicked'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.google, "method 'onGoogleClicked'");
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedin, "method 'onLinkedinClicked'");
    linkedinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkedinClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "method 'onOtherClicked'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sms, "method 'onSmsClicked'");
    smsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClicked'");
    closeView = view;
    // Close uses the same debouncing, so a double tap asks the presenter to close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Unlike the info binding, there are no fragment fields to clear, so the target is nulled
    // directly without a local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Clearing each listener removes the view's path back to the fragment, which the anonymous
    // listeners captured through the constructor's final parameter.
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    messengerView.setOnClickListener(null);
    messengerView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    linkedinView.setOnClickListener(null);
    linkedinView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    smsView.setOnClickListener(null);
    smsView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
