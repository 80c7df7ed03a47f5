package com.galtetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtetro.app.R;

public class PortionView extends ImageView {

    private float bearing;

    public PortionView(Context context) {
        super(context);
        initCompassView();
    }

    public PortionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCompassView();
    }

    public PortionView(Context context, AttributeSet ats, int defStyle) {
        super(context, ats, defStyle);
        initCompassView();
    }

    protected void initCompassView() {
        setImageResource(R.drawable.surprise_range);
    }

    /**
     * @return The angle, in degrees, by which the image is rotated
     */
    public float getBearing() {
        return bearing;
    }

    /**
     * Set the angle by which the image will be rotated and redraw the view
     * 
     * @param bearing
     *            The rotation angle in degrees, around the center of the view
     */
    public void setBearing(float bearing) {
        this.bearing = bearing;
        // Without this, the new angle would only show at the next unrelated redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates odd sizes, so a 101-pixel-wide view pivots at x = 50, not
        // 50.5.
        final int px = getWidth() / 2;
        final int py = getHeight() / 2;

        // rotate our perspective so that the 'top' is
        // facing the current bearing
        canvas.rotate(bearing, px, py);
        // The rotation has to happen before this call, or the image is drawn unrotated.
        super.onDraw(canvas);
    }
}
