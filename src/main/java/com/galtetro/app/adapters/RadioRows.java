/*
 * Shared row filler for the radio list adapters: it looks up the name, description and image views
 * by id in an inflated row and fills them from one Radio. Picasso loads the image.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetro.app.R;
import com.galtetro.app.model.Radio;
import com.squareup.picasso.Picasso;

/** Fills a radio row (radio_list_item and the rows like it): image, name and description. */
final class RadioRows {

    /**
     * Only static use; no instances.
     */
    private RadioRows() {
    }

    static void bind(View view, Context context, Radio radio) {
        ((TextView) view.findViewById(R.id.radio_name)).setText(radio.getName());
        ((TextView) view.findViewById(R.id.radio_description)).setText(radio.getDescription());
        ImageView image = view.findViewById(R.id.radio_image);
        // Rows are reused, so without an image URL the old picture is cleared rather than left
        // showing.
        if (!TextUtils.isEmpty(radio.getImage())) {
            Picasso.with(context).load(radio.getImage()).into(image);
        } else {
            image.setImageDrawable(null);
        }
    }
}
