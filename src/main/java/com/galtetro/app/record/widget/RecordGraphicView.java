/*
 * Draws a recorded audio level graphic as a row of mirrored vertical bars, one per two-pixel
 * column, on a bitmap whose height comes from a dimension resource. setSampleSync turns each
 * buffer of 16-bit little-endian PCM into a decibel level above a slowly reset floor, then either
 * writes it to a given column or scrolls the bars left and appends it. setSampleAsync does this on
 * a new thread during live recording, and calculateEntireGraphic rebuilds the graphic from a whole
 * file in the background. setSampleSync, clearGraphic, pauseRecord and resumeRecord touch mSample
 * inside blocks synchronized on the view. pauseRecord and calculateEntireGraphic keep a live-scale
 * copy in sampleBeforeEdit that resumeRecord restores, and in edit mode onDraw highlights the
 * columns whose byte offset lies between minValue and maxValue.
 */
package com.galtetro.app.record.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.galtetro.app.R;
import com.galtetro.app.record.interfaces.RecordAudioListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * View that allows to draw a sampled graphic.
 */
public class RecordGraphicView extends View {

    /**
     * Width in pixels of one bar and also the horizontal step between bars, so the view holds
     * width / 2 columns.
     */
    public static final int STROKE_WIDTH = 2;
    /**
     * Paint for draw the graphic
     */
    private Paint mPaint;
    /**
     * Canvas for draw the graphic in a bitmap
     */
    private Canvas mCanvas;
    /**
     * Bitmap for draw the graphic
     */
    private Bitmap mCanvasBitmap;

    /**
     * Reset to identity before each draw, so the bitmap is copied to the view unscaled at its
     * top-left corner.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Lowest positive level in decibels seen since the last reset, subtracted from each new level;
     * starts at 100 and returns to 100 whenever refresh counts down to zero.
     */
    private int minVolume = 100;
    /**
     * Calls left before minVolume is reset, so the floor reflects at most the last 1000 buffers.
     */
    private int refresh = 1000;
    private float mGraphicHeight;
    /**
     * One level per column, oldest at index 0 and newest at the end; null until the first sample
     * or after clearGraphic.
     */
    private double[] mSample;
    private int columnCount;

    private boolean editMode;
    /**
     * Byte offsets bounding the highlighted range in edit mode, compared with blockSize * column
     * index in onDraw.
     */
    private long minValue;
    private long maxValue;
    /**
     * Bytes of audio behind one column, set by the last setSampleSync call or restored after a
     * file is sampled.
     */
    private int  blockSize;
    /**
     * Live-scale copy of mSample that resumeRecord puts back.
     */
    private double[] sampleBeforeEdit;

    public RecordGraphicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RecordGraphicView(Context context) {
        this(context, null, 0);
    }

    public RecordGraphicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setWillNotDraw(false);
        this.mPaint = new Paint();
        this.mPaint.setColor(this.getContext().getResources().getColor(R.color.graphic_color));
        this.mPaint.setStrokeWidth(STROKE_WIDTH);
        mGraphicHeight = getResources().getDimension(R.dimen.graphic_height);
    }

    public void clearGraphic() {
        synchronized (this) {
            mSample = null;
        }
    }

    public void setSampleSync(byte[] sample, int blockSize, int bufferRead, boolean invalidate, int index) {
        // Sized for a full block; when bufferRead is shorter, the remaining entries stay 0.0 and
        // still take part in the sort.
        double toTransform[] = new double[(blockSize) / 2];
        this.blockSize = blockSize;
        int transformIdx = 0;
        for (int i = 0; i < (blockSize / 2) && i < bufferRead / 2; i++) {
            // Joins two bytes little-endian: the low byte is masked to 0..255 and the high byte
            // keeps its sign, so 0x34,0x12 gives 4660 / 32768 ≈ 0.142 and 0x00,0xFF gives -256 /
            // 32768 ≈ -0.0078.
            toTransform[i] = ((sample[2 * i] & 0xff) | sample[2 * i + 1] << 8) / 32768.0;
            transformIdx++;
        }
        // Sorting lets the next loop drop the lowest and highest 20% of values.
        Arrays.sort(toTransform);

        // RMS of the central 60% of the sorted values, converted to decibels
        double rms = 0;
        for(int i= (int) (toTransform.length*.2); i< (int) (toTransform.length*.8); i++)
            rms += toTransform[i]*toTransform[i];
        // The sum covers about 60% of the entries but is divided by the count of values read.
        rms = rms/(float)transformIdx;
        rms = Math.sqrt(rms);
        // Equals 10·log10(rms) + 120: an rms of 0.01 gives 100 and an rms of 1.0 gives 120.
        rms = 10 * Math.log10(rms / Math.pow(10,-12));

        // Every 1000 calls the floor goes back to 100 so it can follow a rising background level.
        refresh--;
        if(refresh==0) {
            minVolume = 100;
            refresh = 1000;
        }
        // Only positive levels lower the floor; the cast truncates, so 63.7 becomes 63.
        if(minVolume>rms && rms>0) {
            minVolume = (int) rms;
        }

        // Levels at or below the floor become 0.5, a minimal bar; 100 with a floor of 60 gives 40,
        // which onDraw's gain draws at full half-height.
        if(rms>minVolume)
            rms -= minVolume;
        else
            rms = .5;

        synchronized (this) {
            // Resizes when the column count changed, for example after onMeasure, keeping the
            // newest values right-aligned; older values that don't fit are dropped and new leading
            // columns are 0.
            if ((mSample == null) || (mSample.length == 0)||mSample.length!=columnCount) {
                if (mSample != null) {
                    double auxSample[] = new double[columnCount];
                    int lastPosition = auxSample.length - 1;
                    for (int pos = mSample.length-1; pos >= 0;) {
                        auxSample[lastPosition] = mSample[pos];
                        pos--;
                        lastPosition--;
                        if(lastPosition<0)
                            break;
                    }
                    mSample = auxSample;
                } else {
                    mSample = new double[columnCount];
                }
            }

            double[] aux = new double[mSample.length];
            int startPosition = aux.length - toTransform.length - 1;
            double y = getHeight();
            if (mSample != null) {
                // An in-range index overwrites that column without scrolling, as file sampling
                // does; -1 or an index past the end scrolls instead.
                if (index >= 0 && index < mSample.length) {
                    mSample[index] = rms;
                }else {
                    // Moves each value one column left into the new array; the last slot then gets
                    // the new level and aux replaces mSample.
                    for (int pos = mSample.length - 2; pos > 0; pos--) {
                        aux[pos] = mSample[pos + 1];
                    }
                    if(aux.length>0) {
                        aux[aux.length - 1] = rms;
                        mSample = aux;
                    }
                }
            }
        }

        // postInvalidate is used because callers run on worker threads.
        if (invalidate) postInvalidate();
    }

    /**
     * Snapshots the live graphic so resumeRecord can restore it after editing.
     */
    public void pauseRecord () {
        synchronized (this) {
            if (mSample != null) sampleBeforeEdit = mSample.clone();
        }
    }

    /**
     * Runs on a new thread: clears the graphic, then reads the file twice. The first pass splits
     * the file into one frame-aligned block per column and writes each block's level to its own
     * column, giving the whole-file view. The second pass reads only the final columnCount *
     * minBufferSize bytes in minBufferSize chunks, as live recording does, and that result becomes
     * sampleBeforeEdit. minVolume and refresh are reset for the run and restored afterwards.
     */
    public void calculateEntireGraphic (RecordAudioListener listener, String path, int bytesPerSample, int minBufferSize) {
        clearGraphic();
        final RecordAudioListener listenerInterface = listener;
        final String innerPath = path;
        final int innerBytesPerSample = bytesPerSample;
        final int minimumBufferSize = minBufferSize;
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                final int preMinVolume = minVolume;
                final int preRefresh = refresh;
                minVolume = 100;
                refresh= 1000;
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                if (null != listenerInterface) listenerInterface.startSamplingFile();
                final File file = new File(innerPath);
                try {
                    // Read the whole file so that it fits into the graphic
                    FileInputStream fis = new FileInputStream(file);
                    int fileLength = (int)file.length();
                    int columnCount = getColumnCount();
                    int blockSize = fileLength / columnCount;
                    // Rounds down to whole frames: 10,600 bytes over 500 columns gives 21, trimmed
                    // to 20 for 4-byte frames.
                    if (blockSize % innerBytesPerSample > 0) blockSize = blockSize - (blockSize % innerBytesPerSample);
                    // A file shorter than one frame per column is read a frame at a time.
                    if (blockSize == 0) blockSize = innerBytesPerSample;
                    byte[] sample = new byte[blockSize];
                    int bytesRead = 0;
                    int sampleNum = 0;
                    while (bytesRead >= 0) {
                        bytesRead = fis.read (sample, 0, blockSize);
                        // Each read after the first is stored at column sampleNum; once sampleNum
                        // reaches the array length, setSampleSync scrolls instead.
                        if (sampleNum > 0 && bytesRead > 0) {
                            setSampleSync(sample, blockSize, bytesRead, false, sampleNum);
                        }
                        sampleNum++;
                    }
                    postInvalidate();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //Clone sample for graphic view at end
                double[] cloneSample = mSample == null ? null : mSample.clone();
                int cloneBlockSize = RecordGraphicView.this.blockSize;

                try {
                    FileInputStream fis = new FileInputStream(file);
                    int fileLength = (int)file.length();
                    int dataLength = columnCount * minimumBufferSize;
                    // Skips to the tail so at most columnCount chunks are read, the amount a live
                    // graphic would show.
                    if (fileLength > dataLength) fis.skip(fileLength - dataLength);
                    byte[] sample = new byte[minimumBufferSize];
                    int bytesRead = 0;
                    int sampleNum = 0;
                    while (bytesRead >= 0) {
                        bytesRead = fis.read(sample, 0, minimumBufferSize);
                        if (sampleNum > 0 && bytesRead > 0) {
                            setSampleSync(sample, minimumBufferSize, bytesRead, false, sampleNum);
                        }
                        sampleNum++;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The tail view becomes the live-scale copy restored by resumeRecord, while the
                // whole-file view is the one shown.
                sampleBeforeEdit = mSample == null ? null : mSample.clone();
                mSample = cloneSample;
                blockSize = cloneBlockSize;

                if (null != listenerInterface) listenerInterface.endSamplingFile();
                minVolume = preMinVolume;
                refresh = preRefresh;

            }
        };
        t.start();
    }

    /**
     * Leaves edit mode and swaps back the live-scale graphic saved by pauseRecord or
     * calculateEntireGraphic.
     */
    public void resumeRecord () {
        setEditMode(false);
        synchronized (this) {
            mSample = sampleBeforeEdit;
        }
        postInvalidate();
    }

    /**
     * Starts one thread per buffer; index -1 makes setSampleSync scroll and append, then post a
     * redraw.
     */
    public void setSampleAsync(final byte[] sample, final int blockSize, final int bufferRead) {
        Thread t = new Thread (new Runnable() {
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                setSampleSync(sample, blockSize, bufferRead, true, -1);
            }
        });
        t.start();
    }

    /**
     * Returns the array itself, not a copy.
     */
    public double[] getSample() {
        return mSample;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
        // One column per stroke width: a 1080-pixel view holds 540 columns.
        columnCount = width / (STROKE_WIDTH);
    }

    /**
     * Before the first measure, estimates the count from the screen width minus padding on both
     * sides: 1080 pixels with 16 padding gives 1048 / 2 = 524.
     */
    public int getColumnCount () {

        if (columnCount == 0) {
            final DisplayMetrics display = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(display);
            int screenWidth = display.widthPixels;
            float padding = getResources().getDimension(R.dimen.graphic_padding);
            columnCount = (int) (Math.round(screenWidth - 2.0 * padding) / STROKE_WIDTH);
        }

        return columnCount;
    }

    /**
     * Returns the spec size whatever its mode.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        return MeasureSpec.getSize(measureSpec);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        return MeasureSpec.getSize(measureSpec);
    }

    public void setMaxValue (long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMinValue (long minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setEditMode (boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is rebuilt when the width changes; its height is always the graphic_height
        // dimension, not the view height.
        if (mCanvasBitmap == null || mCanvasBitmap.getWidth() != getWidth()) {
            mCanvasBitmap = Bitmap.createBitmap(getWidth(), Math.round(mGraphicHeight), Bitmap.Config.ARGB_8888);
            mCanvas = null;
        }
        if (mCanvas == null) {
            mCanvas = new Canvas (mCanvasBitmap);
        }
        mCanvas.drawColor(Color.WHITE);

    	/*Draw the sampled graphic*/
        if (mSample != null) {

            // Scales levels so 40 fills half the height: a level of 20 on a 200-pixel graphic
            // draws 50 pixels above and 50 below the centre.
            double gain = mGraphicHeight / 2.0 / 40.0;

            // In edit mode drawing starts grey and the loop switches colour per column.
            if (editMode)
                mPaint.setColor(this.getContext().getResources().getColor(R.color.grey_text));
            else
                mPaint.setColor(this.getContext().getResources().getColor(R.color.graphic_color));

            for (int i = 0; i < mSample.length; i++) {
                double sample = mSample[i];
                if (editMode) {
                    // Column i starts at byte blockSize * i; columns inside [minValue, maxValue]
                    // use the graphic colour and those past maxValue turn grey again. With
                    // blockSize 4410, minValue 44100 and maxValue 88200, columns 10 to 20 are
                    // highlighted.
                    if ((blockSize * i >= minValue && blockSize * i <= maxValue)){
                        mPaint.setColor(this.getContext().getResources().getColor(R.color.graphic_color));
                    } else if (blockSize * i > maxValue) {
                        mPaint.setColor(this.getContext().getResources().getColor(R.color.grey_text));
                    }
                }

                // Draw the shape of the wave
                long startX, startY, stopX, stopY;
                // Each bar is a vertical line at x = i * 2, drawn from the centre up by sample *
                // gain and then down by the same amount.
                startX = i * STROKE_WIDTH;
                stopX = i * STROKE_WIDTH ;
                stopY = Math.round(mGraphicHeight / 2.0 - sample * gain);
                startY = Math.round(mGraphicHeight / 2.0);

                mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
                stopY = Math.round(mGraphicHeight / 2.0 + sample * gain);
                mCanvas.drawLine (startX, startY, stopX, stopY, mPaint);
            }
        }

        // Draw in canvas
        mMatrix.reset();
        canvas.drawBitmap(mCanvasBitmap, mMatrix, null);
    }

}
