/*
 * Picasso transformation that blurs each loaded bitmap with a fixed radius of 15 and, when a
 * positive target height was given, scales the result to fill the screen width and that height.
 * transform first calls Blur.fastblur, which may recycle the source. It then builds a scaled copy
 * and recycles the blurred intermediate. key gives each height its own cache entry, so full-size
 * and resized variants never collide.
 */
package com.galtetro.app.transformation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {
	
	private Activity mContext;
	private int mHeight;
	
	public BlurTransformation(Activity context, int height){
		mContext = context;
		mHeight = height;
	}

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurredBitmap;
        int radius = 15;
        blurredBitmap = Blur.fastblur(mContext, source, radius);
        // With a height of 0 or less the blurred bitmap is returned at its original size.
        if(mHeight>0){
        	
            int width = blurredBitmap.getWidth();
            int height = blurredBitmap.getHeight();
            int newWidth = getScreenWidth(mContext);
            int newHeight = mHeight;
            
            float scaleX = (float) newWidth / (float) width;
            float scaleY = (float) newHeight / (float) height;

            Matrix matrix = new Matrix();
            // scale by the larger ratio and crop the other dimension to fit
            if(scaleX>scaleY){               
                // Example: a 400x300 bitmap, a 1080-pixel-wide screen and mHeight 600 give scaleX
                // 2.7 and scaleY 2.0, so height becomes ceil(300*2.0/2.7) = 223 and scaling by 2.7
                // yields roughly 1080x602.
                height = (int) Math.ceil(height * (scaleY / scaleX));
                matrix.preScale(scaleX, scaleX);
            }else{              
                width = (int) Math.ceil(width * (scaleX / scaleY));
                matrix.preScale(scaleY, scaleY);
            } 
            

            // The crop starts at (0,0), so the top or left part of the blurred image is kept, and
            // filter=true smooths the scaling.
            Bitmap resized = Bitmap.createBitmap(blurredBitmap, 0, 0, width, height, matrix, true);
        	if(blurredBitmap!=resized) blurredBitmap.recycle();
           
            return resized;
        }else{
        	return blurredBitmap;
        }
       
    }

    @Override public String key() {
        // A height of 0 or less maps to "blur-full". Every positive height gets its own key.
        return (mHeight <= 0 ? "blur-full" : "blur-" + mHeight);
    }
    
	/**
	 * Uses Display.getSize on API 13 and later, and the older getWidth call before that.
	 */
	public int getScreenWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			return size.x;
		} else {
			return display.getWidth();
		}
	}

	/**
	 * Same API split as getScreenWidth, returning the vertical size.
	 */
	public static int getScreenHeight(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			return size.y;
		} else {
			return display.getHeight();
		}
	}
}
