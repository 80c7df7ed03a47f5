/*
 * Stand-in for IndefinitePagerIndicator (com.rbrooks.indefinitepagerindicator, not served by any
 * registry; own code): a row of dots, one per page of the attached ViewPager, the current one
 * drawn larger and opaque.
 */
package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndefinitePagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int selected;

    public IndefinitePagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The library's dot colour and size attributes are ignored here; dots are always drawn gray.
     */
    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void attachToViewPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(this);
        pager = viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selected = pager.getCurrentItem();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float radius = getResources().getDisplayMetrics().density * 3;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setAlpha(i == selected ? 255 : 110);
            canvas.drawCircle(start + i * step, getHeight() / 2f, i == selected ? radius * 1.4f : radius, paint);
        }
    }

    /**
     * Empty, so the dots jump on selection instead of following the scroll as the library's do.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
