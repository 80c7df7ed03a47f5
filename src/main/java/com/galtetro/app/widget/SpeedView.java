package com.galtetro.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.galtetro.app.listener.ActionListener;
import com.galtetro.app.player.Action;

import java.util.Locale;

/**
 * The speed button of the older player screens: each click advances to the next playback speed
 * (wrapping to the first after the last), shows it as "1.5x" and reports the change to the
 * listener set with {@link #setOnSpeedChanged}, which passes {@link #getSpeedValue()} to the player.
 */
public class SpeedView extends AppCompatTextView implements View.OnClickListener {

    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};

    private int selectedIndex;
    private ActionListener onSpeedChanged;

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
        refresh();
    }

    public void setOnSpeedChanged(ActionListener listener) {
        this.onSpeedChanged = listener;
    }

    @Override
    public void onClick(View v) {
        selectedIndex = (selectedIndex + 1) % SPEEDS.length;
        refresh();
        if (onSpeedChanged != null) {
            onSpeedChanged.onAction(Action.PLAY);
        }
    }

    /** Shows the nearest of the known speeds to the one given (as the player reports it). */
    public void setSpeed(float speed) {
        int nearest = 0;
        for (int i = 1; i < SPEEDS.length; i++) {
            if (Math.abs(SPEEDS[i] - speed) < Math.abs(SPEEDS[nearest] - speed)) {
                nearest = i;
            }
        }
        selectedIndex = nearest;
        refresh();
    }

    public float getSpeedFloat() {
        return SPEEDS[selectedIndex];
    }

    public float getSpeedValue() {
        return getSpeedFloat();
    }

    /** The speed the next click selects. */
    public float getNextSpeedFloat() {
        return SPEEDS[(selectedIndex + 1) % SPEEDS.length];
    }

    public void refresh() {
        float speed = getSpeedFloat();
        setText(speed == Math.round(speed)
                ? String.format(Locale.US, "%.0fx", speed)
                : String.format(Locale.US, "%sx", speed));
    }
}
