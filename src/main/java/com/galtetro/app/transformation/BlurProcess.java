package com.galtetro.app.transformation;

import android.graphics.Bitmap;

/**
 * BlurProcess - Interface declaring a blur process
 *
 */
interface BlurProcess {
    /**
     * Blur a bitmap
     * @param bitmap bitmap to blur
     * @return blurred bitmap
     */
    Bitmap blur(Bitmap bitmap, float radius);
}
