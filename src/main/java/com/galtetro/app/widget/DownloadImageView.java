/*
 * Shows an audio item's download state as a button. The status comes from a layout attribute or
 * from setStatus, and setStatus maps it to a background, an icon and whether the view is enabled
 * and clickable. Each drawable state change applies the stored status again.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtetro.app.R;
import com.galtetro.app.model.Audio;


public class DownloadImageView extends ImageView{

    /**
     * Null until initAttributes or setStatus runs, and stays null in the layout editor.
     */
    private Audio.Status status;

    public DownloadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styled attributes are read only at run time, so the editor preview keeps a null status.
        if (!isInEditMode()) {
            initAttributes(context, attrs, defStyle);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadImageView, defStyle, 0);
        // Attribute index 0 is read with a default code of 1. The value is only stored here; the
        // icon and background are applied later.
        status = Audio.Status.fromCode(typedArray.getInteger(0, 1));
        typedArray.recycle();
    }

    public void setStatus(Audio.Status status){
        this.status = status;
        // Null falls back to ONLINE, the download state.
        if(status == null){
            this.status = Audio.Status.ONLINE;
        }
        switch (this.status){
            case DOWNLOADED:
                setBackgroundResource(R.drawable.white_button);
                setImageResource(R.drawable.ic_tick);
                setEnabled(false);
                setClickable(false);
                break;
            case ERROR:
            case ERROR_INTEGRITY:
                setBackgroundResource(R.drawable.grey_button);
                setImageResource(R.drawable.ic_undo);
                setEnabled(true);
                setClickable(true);
                break;
            case DOWNLOADING:
                setBackgroundResource(R.drawable.white_button);
                setImageResource(R.drawable.loading);
                setEnabled(false);
                setClickable(false);
                break;
            case ONLINE:
                setBackgroundResource(R.drawable.grey_button);
                setImageResource(R.drawable.ic_download);
                setEnabled(true);
                setClickable(true);
                break;
            default:
                break;
        }
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        // With a null status, as in edit mode, nothing is applied.
        if (status != null) {
            setStatus(status);
        }
    }
}
