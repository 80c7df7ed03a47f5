/*
 * Binds the playlist row holder's own view fields to views found in an inflated row, after the
 * parent binding has bound the inherited ones. It also clears those fields on unbind. The handler
 * view is looked up as optional, so a row layout without it leaves that field null instead of
 * failing.
 */
package com.galtetro.app.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.galtetro.app.R;

public class PlayListRelatedAudioAdapter$ViewHolder_ViewBinding extends AudioAdapter$ViewHolder_ViewBinding {
  private PlayListRelatedAudioAdapter.ViewHolder target;

  public PlayListRelatedAudioAdapter$ViewHolder_ViewBinding(PlayListRelatedAudioAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.layoutContainer = source.findViewById(R.id.cell_layout);
    target.clickableLayout = source.findViewById(R.id.clickable_layout);
    target.fakePadding = source.findViewById(R.id.fake_padding);
    target.handler = Utils.findOptionalViewAsType(source, R.id.handler, "field 'handler'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayListRelatedAudioAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of clearing twice, and the own fields are nulled before
    // the parent binding clears its fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContainer = null;
    target.clickableLayout = null;
    target.fakePadding = null;
    target.handler = null;

    super.unbind();
  }
}
