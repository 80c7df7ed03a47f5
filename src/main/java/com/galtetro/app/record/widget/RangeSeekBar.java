/*
 * Keeps the selection as two fractions of the range and converts them both ways: toScreen and
 * toNormalized map fractions to and from pixels, and valueOf maps a fraction back to the type of
 * the absolute minimum. A down on a thumb picks it, and each move shifts it while keeping min no
 * greater than max. The selected values are reported on release or cancel, and also during moves
 * when notifyWhileDragging is set.
 */
package com.galtetro.app.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The recording's trim bar: a line between an absolute minimum and maximum with two thumbs that
 * select a range inside it. The listener hears the selected values while a thumb is dragged
 * (notifyWhileDragging) or when it is let go.
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Hears the selected range change. */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private enum Thumb { MIN, MAX }

    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    private final double absoluteMin;
    private final double absoluteMax;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * Set equal to the thumb radius, so a thumb at either end of the line is drawn fully inside
     * the view.
     */
    private final float padding;

    /** Selected bounds, as fractions 0..1 of the whole range. */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Null when no thumb is being dragged; set on a down near a thumb and cleared on up or cancel.
     */
    private Thumb pressedThumb;
    private boolean dragging;
    /**
     * False by default, so the listener hears only the release.
     */
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        this.absoluteMin = absoluteMinValue.doubleValue();
        this.absoluteMax = absoluteMaxValue.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        padding = thumbRadius;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFF33B5E5);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFF33B5E5);
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** True while a thumb is being dragged. */
    public boolean isDragging() {
        return dragging;
    }

    public T getAbsoluteMinValue() {
        return absoluteMinValue;
    }

    public T getAbsoluteMaxValue() {
        return absoluteMaxValue;
    }

    public T getSelectedMinValue() {
        return valueOf(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return valueOf(normalizedMax);
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double normalized) {
        // Linear interpolation: with Long bounds 0 and 60000, a fraction of 0.25 gives 15000.
        // Integer types round to the nearest whole number, Float is narrowed, and any other Number
        // comes back as a Double.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMinValue instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMinValue instanceof Float) return (T) Float.valueOf((float) v);
        if (absoluteMinValue instanceof Short) return (T) Short.valueOf((short) Math.round(v));
        if (absoluteMinValue instanceof Byte) return (T) Byte.valueOf((byte) Math.round(v));
        return (T) Double.valueOf(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width unless the parent leaves it unspecified, in which case it uses
        // 200 pixels. The height fits one thumb's diameter plus the vertical padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : 200;
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(padding, cy, getWidth() - padding, cy, linePaint);
        float minX = toScreen(normalizedMin);
        float maxX = toScreen(normalizedMax);
        canvas.drawLine(minX, cy, maxX, cy, rangePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                // A down away from both thumbs is left to the base View.
                if (pressedThumb == null) return super.onTouchEvent(event);
                dragging = true;
                setPressed(true);
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouch(x);
                    if (notifyWhileDragging) notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) trackTouch(x);
                dragging = false;
                pressedThumb = null;
                setPressed(false);
                // The listener is told on every up or cancel, whether or not a thumb was being
                // dragged.
                notifyListener();
                return true;
            default:
                return true;
        }
    }

    private void notifyListener() {
        if (listener != null) listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    }

    private Thumb thumbAt(float x) {
        boolean nearMin = Math.abs(x - toScreen(normalizedMin)) <= thumbRadius * 2;
        boolean nearMax = Math.abs(x - toScreen(normalizedMax)) <= thumbRadius * 2;
        // When both thumbs are within reach, a touch on the right half of the view takes the min
        // thumb and one on the left half takes the max thumb. This lets thumbs piled at one end
        // still be pulled apart toward the other end.
        if (nearMin && nearMax) return x / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        if (nearMin) return Thumb.MIN;
        if (nearMax) return Thumb.MAX;
        return null;
    }

    private void trackTouch(float x) {
        double value = toNormalized(x);
        // Each thumb is clamped against the other, so normalizedMin never exceeds normalizedMax.
        if (pressedThumb == Thumb.MIN) normalizedMin = Math.min(value, normalizedMax);
        else if (pressedThumb == Thumb.MAX) normalizedMax = Math.max(value, normalizedMin);
        invalidate();
    }

    private float toScreen(double normalized) {
        // Example: with width 1000 and padding 36, a fraction of 0.5 maps to 36 + 0.5 * 928 = 500.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double toNormalized(float screen) {
        float width = getWidth();
        // A view no wider than both paddings has no track, so every touch maps to 0 instead of
        // dividing by zero or by a negative width.
        if (width <= 2 * padding) return 0d;
        // Touches beyond either end of the track clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, (screen - padding) / (width - 2 * padding)));
    }
}
