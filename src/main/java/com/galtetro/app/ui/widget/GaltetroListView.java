/*
 * A ListView that catches an IndexOutOfBoundsException thrown while drawing its children. It
 * reports the exception to the crash reporter, tagged with a screen label, instead of letting it
 * propagate.
 */
package com.galtetro.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import crash.CrashReporter;

public class GaltetroListView extends ListView {

    private String screen;

    public GaltetroListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GaltetroListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // screen appears as the text null in the message until setScreen has been called.
            CrashReporter.report(new Exception("DispatchDraw " + screen + ": " + e.getMessage()));
        }
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
