/*
 * Binds a dialog layout rooted in a ScrollView with two radio groups, seven radio options, and
 * save and cancel buttons. inflate creates it detached, optionally attaches it, then calls bind.
 * bind looks up all eleven children by id and throws a NullPointerException naming the first one
 * it cannot find. Every field is final and set once in the private constructor, so a binding is
 * either complete or never created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galtetro.app.R;

@SuppressWarnings("all")
public final class SubscriptionsDownloadDialogBinding implements ViewBinding {
  /**
   * The scroll container that getRoot returns. It is cast from the root passed to bind, so the
   * layout's top view must be a ScrollView.
   */
  private final ScrollView root;

  public final MaterialButton cancelButton;

  public final RadioGroup radioGroupDelete;

  public final RadioGroup radioGroupDownload;

  public final MaterialButton saveButton;

  /**
   * Resolved from the id subscribed_audios_option_1. Options 2 and 3 follow the same pattern.
   */
  public final AppCompatRadioButton audiosOption1;

  public final AppCompatRadioButton audiosOption2;

  public final AppCompatRadioButton audiosOption3;

  /**
   * Resolved from the id subscribed_delete_option_1. Options 2 to 4 follow the same pattern.
   */
  public final AppCompatRadioButton deleteOption1;

  public final AppCompatRadioButton deleteOption2;

  public final AppCompatRadioButton deleteOption3;

  public final AppCompatRadioButton deleteOption4;

  private SubscriptionsDownloadDialogBinding(ScrollView root, MaterialButton cancelButton,
      RadioGroup radioGroupDelete, RadioGroup radioGroupDownload, MaterialButton saveButton,
      AppCompatRadioButton audiosOption1, AppCompatRadioButton audiosOption2,
      AppCompatRadioButton audiosOption3, AppCompatRadioButton deleteOption1,
      AppCompatRadioButton deleteOption2, AppCompatRadioButton deleteOption3,
      AppCompatRadioButton deleteOption4) {
    this.root = root;
    this.cancelButton = cancelButton;
    this.radioGroupDelete = radioGroupDelete;
    this.radioGroupDownload = radioGroupDownload;
    this.saveButton = saveButton;
    this.audiosOption1 = audiosOption1;
    this.audiosOption2 = audiosOption2;
    this.audiosOption3 = audiosOption3;
    this.deleteOption1 = deleteOption1;
    this.deleteOption2 = deleteOption2;
    this.deleteOption3 = deleteOption3;
    this.deleteOption4 = deleteOption4;
  }

  @Override
  public ScrollView getRoot() {
    return root;
  }

  public static SubscriptionsDownloadDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout root. Attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_subscriptions_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The option buttons are looked up under rootView after both groups, independently of them. bind
   * does not check that any option sits inside a particular group.
   */
  public static SubscriptionsDownloadDialogBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.radioGroupDelete;
      RadioGroup radioGroupDelete = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDelete == null) {
        break missingId;
      }

      id = R.id.radioGroupDownload;
      RadioGroup radioGroupDownload = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupDownload == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The resource names are in snake case while the field names drop their prefix.
      // audiosOption1 comes from this id.
      id = R.id.subscribed_audios_option_1;
      AppCompatRadioButton audiosOption1 = ViewBindings.findChildViewById(rootView, id);
      if (audiosOption1 == null) {
        break missingId;
      }

      id = R.id.subscribed_audios_option_2;
      AppCompatRadioButton audiosOption2 = ViewBindings.findChildViewById(rootView, id);
      if (audiosOption2 == null) {
        break missingId;
      }

      id = R.id.subscribed_audios_option_3;
      AppCompatRadioButton audiosOption3 = ViewBindings.findChildViewById(rootView, id);
      if (audiosOption3 == null) {
        break missingId;
      }

      // The delete options are checked in order 1 to 4, so if several are missing, the
      // lowest-numbered one is reported.
      id = R.id.subscribed_delete_option_1;
      AppCompatRadioButton deleteOption1 = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption1 == null) {
        break missingId;
      }

      id = R.id.subscribed_delete_option_2;
      AppCompatRadioButton deleteOption2 = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption2 == null) {
        break missingId;
      }

      id = R.id.subscribed_delete_option_3;
      AppCompatRadioButton deleteOption3 = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption3 == null) {
        break missingId;
      }

      id = R.id.subscribed_delete_option_4;
      AppCompatRadioButton deleteOption4 = ViewBindings.findChildViewById(rootView, id);
      if (deleteOption4 == null) {
        break missingId;
      }

      // The cast happens only after all eleven lookups. A wrong root type therefore yields
      // ClassCastException, not the missing-view message.
      return new SubscriptionsDownloadDialogBinding((ScrollView) rootView, cancelButton,
          radioGroupDelete, radioGroupDownload, saveButton, audiosOption1, audiosOption2,
          audiosOption3, deleteOption1, deleteOption2, deleteOption3, deleteOption4);
    }
    // id holds whichever lookup broke out of the block, since every id assignment comes before its
    // null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
