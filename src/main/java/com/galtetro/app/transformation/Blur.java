/*
 * Blurs a bitmap with StackBlurManager's native path and recycles the input whenever a different
 * bitmap comes back, so callers must keep only the returned bitmap.
 */
package com.galtetro.app.transformation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

public class Blur{
    @SuppressLint("NewApi")
    public static Bitmap fastblur(Context ctx, Bitmap sentBitmap, int radius) {
            // A radius below 1 skips blurring and returns the input bitmap unchanged and not
            // recycled.
            if (radius >= 1) {
                StackBlurManager yourBlur = new StackBlurManager(sentBitmap);
                Bitmap blurredBitmap = yourBlur.processNatively(radius);
                if(blurredBitmap != sentBitmap) {
                    sentBitmap.recycle();
                }
                return blurredBitmap;
            }
            return sentBitmap;
    }
}
