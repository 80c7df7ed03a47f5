package com.galtetro.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a circle: the centred square of the shorter side,
 * with everything outside the inscribed circle transparent. The source bitmap is recycled.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        if (square != source) {
            source.recycle();
        }

        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap circle = Bitmap.createBitmap(size, size, config);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
