package com.galtetro.app.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The playing position of the recording (a seek bar in the record screen's layout). */
public class PlayerRecordSeekBar extends SeekBar {

    public PlayerRecordSeekBar(Context context) {
        super(context);
    }

    public PlayerRecordSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerRecordSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
