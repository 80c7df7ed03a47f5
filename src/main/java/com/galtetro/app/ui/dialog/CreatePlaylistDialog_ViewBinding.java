/*
 * Generated ButterKnife binder that looks up the dialog's title, description and two spinners by
 * id. It assigns them to CreatePlaylistDialog's fields, and unbind sets those fields back to null.
 */
package com.galtetro.app.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtetro.app.R;

public class CreatePlaylistDialog_ViewBinding implements Unbinder {
  private CreatePlaylistDialog target;

  public CreatePlaylistDialog_ViewBinding(CreatePlaylistDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.name = Utils.findRequiredViewAsType(source, R.id.playlist_title, "field 'name'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.playlist_description, "field 'description'", EditText.class);
    target.shareMode = Utils.findRequiredViewAsType(source, R.id.shareMode, "field 'shareMode'", Spinner.class);
    target.privacyMode = Utils.findRequiredViewAsType(source, R.id.privacyMode, "field 'privacyMode'", Spinner.class);
  }

  @Override
  public void unbind() {
    CreatePlaylistDialog target = this.target;
    // Clearing the target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.shareMode = null;
    target.privacyMode = null;
  }
}
