/*
 * Drawing and touch use the same center and radius, both taken from the view size minus padding,
 * so the thumb drawn by onDraw sits where updateFromTouch reads it. ACTION_DOWN and ACTION_UP
 * frame a drag with onSeekStart and onSeekStop. Each changed value in between is reported with
 * fromUser true.
 */
package com.galtetro.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * A round seek bar laid out like a clock face: progress 0 is at twelve o'clock and a full turn
 * clockwise is [max] (60, the minutes of an hour). Dragging the thumb changes the progress and
 * reports it as coming from the user; setting [progress] from code only redraws.
 */
class CircularClockSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface CircularClockSeekBarListener {
        fun onProgressChanged(seekBar: CircularClockSeekBar?, progress: Int, fromUser: Boolean)
        fun onSeekStart(seekBar: CircularClockSeekBar?)
        fun onSeekStop(seekBar: CircularClockSeekBar?)
    }

    var max: Int = 60

    var progress: Int = 0
        set(value) {
            // Values outside 0..max are clamped, so 75 with max 60 becomes 60.
            field = value.coerceIn(0, max)
            invalidate()
        }

    private var listener: CircularClockSeekBarListener? = null

    private val density = resources.displayMetrics.density
    /**
     * Stroke and thumb sizes are 8 dp and 12 dp, turned into pixels with the screen density.
     */
    private val strokeWidth = 8 * density
    private val thumbRadius = 12 * density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularClockSeekBar.strokeWidth
        color = Color.parseColor("#FFE0E0E0")
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularClockSeekBar.strokeWidth
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#FFC62828")
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFC62828")
    }
    private val arcBounds = RectF()

    fun setOnSeekBarChangeListener(listener: CircularClockSeekBarListener?) {
        this.listener = listener
    }

    private val radius: Float
        get() = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f - thumbRadius

    private val centerX: Float
        get() = paddingLeft + (width - paddingLeft - paddingRight) / 2f

    private val centerY: Float
        get() = paddingTop + (height - paddingTop - paddingBottom) / 2f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fallback = (200 * density).toInt()
        val w = resolveSize(fallback, widthMeasureSpec)
        val h = resolveSize(fallback, heightMeasureSpec)
        // A side not fixed by EXACTLY takes the smaller of the two, so wrap_content gives a
        // square. For example, at density 2 with width EXACTLY 300 and height AT_MOST 500, the
        // sizes are 300 and 400, and the view measures 300 by 300.
        val side = min(w, h)
        setMeasuredDimension(
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) w else side,
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) h else side
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = radius
        if (r <= 0f) return
        arcBounds.set(centerX - r, centerY - r, centerX + r, centerY + r)
        canvas.drawCircle(centerX, centerY, r, trackPaint)
        // Progress 15 of 60 sweeps 90 degrees. The arc starts at -90, which on the canvas is
        // twelve o'clock, and runs clockwise to three.
        val sweep = 360f * progress / max
        canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint)
        val angle = Math.toRadians((sweep - 90f).toDouble())
        canvas.drawCircle(
            centerX + (r * cos(angle)).toFloat(),
            centerY + (r * sin(angle)).toFloat(),
            thumbRadius,
            thumbPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onSeekStart(this)
                updateFromTouch(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> updateFromTouch(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onSeekStop(this)
            }
            else -> return false
        }
        return true
    }

    /** Clockwise angle from twelve o'clock, as a share of a full turn, gives the progress. */
    private fun updateFromTouch(x: Float, y: Float) {
        // On screen coordinates, where y grows downward, atan2 gives 0 to the right of the center
        // and -90 above it. Adding 90 moves 0 to twelve o'clock, so a touch right of the center
        // gives 90 degrees and, with max 60, progress 15.
        var degrees = Math.toDegrees(atan2((y - centerY).toDouble(), (x - centerX).toDouble())) + 90.0
        if (degrees < 0) degrees += 360.0
        // A touch just left of twelve, at 359 degrees, rounds to 60, and % (max + 1) leaves it as
        // max. A touch just right of twelve gives 0.
        val value = (degrees / 360.0 * max).roundToInt() % (max + 1)
        if (value != progress) {
            progress = value
            listener?.onProgressChanged(this, progress, true)
        }
    }
}
