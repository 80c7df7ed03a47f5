/*
 * Moves and resizes an ImageView as a Toolbar sibling slides. The first passes record the
 * toolbar's starting Y, the image's size and centre, and a target X. Later passes compare the
 * toolbar's current Y with that start. Above a threshold fraction the image keeps full size and
 * moves only vertically. Below it, the image shrinks toward minImageSize while sliding toward the
 * target X.
 */
package com.galtetro.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.galtetro.app.R;


public class AvatarImageBehavior extends CoordinatorLayout.Behavior<ImageView> {

    private float startOffsetAttr; // dimension
    private float endOffsetAttr; // dimension
    private float topOffsetAttr; // dimension
    private float bottomOffsetAttr; // dimension
    private float minImageSize; // dimension

    private Context context;

    private float imageWidth;
    private float spacingNormal;

    private int toolbarY;
    private int toolbarHalfHeight;
    private int imageHeight;
    private int startX;
    private int endX;
    private float toolbarYFloat;
    private float scaleRatio;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        super();
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            startOffsetAttr = a.getDimension(1, 0f);
            endOffsetAttr = a.getDimension(4, 0f);
            topOffsetAttr = a.getDimension(3, 0f);
            bottomOffsetAttr = a.getDimension(2, 0f);
            // minImageSize is the smallest edge the image shrinks to. Without attrs it stays 0f.
            minImageSize = a.getDimension(0, 0f);
            a.recycle();
        }
        initDimensions();
        spacingNormal = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void readImageWidth() {
        imageWidth = context.getResources().getDimension(R.dimen.image_width);
    }

    private void initDimensions() {
        readImageWidth();
    }

    /**
     * Each value is cached the first time it is non-zero, so later calls reuse the starting
     * geometry. A value that really is 0 is recomputed on every call. scaleRatio comes last
     * because it needs toolbarY and toolbarHalfHeight.
     */
    private void computeLayoutValues(ImageView imageView, View dependency) {
        if (toolbarY == 0) {
            toolbarY = (int) dependency.getY();
        }
        if (toolbarHalfHeight == 0) {
            toolbarHalfHeight = dependency.getHeight() / 2;
        }
        if (imageHeight == 0) {
            imageHeight = imageView.getHeight();
        }
        if (startX == 0) {
            startX = (int) (imageView.getX() + imageView.getWidth() / 2);
        }
        if (endX == 0) {
            endX = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + (int) minImageSize / 2;
        }
        if (toolbarYFloat == 0f) {
            toolbarYFloat = dependency.getY();
        }
        if (scaleRatio == 0f) {
            // Example: an image of 120, a minImageSize of 40, a toolbarY of 400 and a half height
            // of 28 give 80 / 744, about 0.1075. If toolbarY equals toolbarHalfHeight, the float
            // division gives infinity or NaN.
            scaleRatio = (imageView.getHeight() - minImageSize) / (2f * (toolbarY - toolbarHalfHeight));
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {
        computeLayoutValues(child, dependency);
        // Gives the fraction of the starting toolbar Y that remains, with the divisor truncated to
        // int. A toolbar at 20 that started at 400 gives 0.05.
        float percentage = dependency.getY() / (int) toolbarYFloat;
        // Falls from 1 at percentage 0 to 0 when percentage reaches scaleRatio. For example, 0.05
        // against 0.1075 gives about 0.535.
        float percentageLeft = ((scaleRatio - percentage) / (scaleRatio));

        if (percentage < scaleRatio) {

            // A percentageLeft of 0 centres the image on startX, and 1 centres it on endX,
            // assuming the width equals the height. The half-height term turns that centre into a
            // left edge.
            float translateX = percentageLeft * (startX - endX) + child.getHeight() / 2;
            // At percentage 1 the image centre sits on toolbarY, and at 0 it sits on
            // toolbarHalfHeight.
            float translateY = (1f - percentage) * (toolbarY - toolbarHalfHeight) + child.getHeight() / 2;

            child.setX(startX - translateX);
            child.setY(toolbarY - translateY);

            // With the example values, deltaSize is about 42.8, so the width and height become 77.
            float deltaSize = (percentageLeft * (imageHeight - minImageSize));

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ((CoordinatorLayout.LayoutParams) lp).width = (int) (imageHeight - deltaSize);
            ((CoordinatorLayout.LayoutParams) lp).height = (int) (imageHeight - deltaSize);

            child.setLayoutParams(lp);

        } else {
            // Only Y moves here, using the cached imageHeight. With the toolbar at 200 of 400, the
            // top lands at 400 - (186 + 60) = 154.
            float translateY = (1f - percentage) * (toolbarY - toolbarHalfHeight) + imageHeight / 2;

            child.setX(startX - child.getWidth() / 2);
            child.setY(toolbarY - translateY);

            ViewGroup.LayoutParams lp = child.getLayoutParams();
            ((CoordinatorLayout.LayoutParams) lp).height = ((CoordinatorLayout.LayoutParams) lp).width = imageHeight;
            child.setLayoutParams(lp);
        }
        return true;
    }
}
