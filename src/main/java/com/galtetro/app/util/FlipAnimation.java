/*
 * Card-flip Animation that turns a view about its vertical centre line and swaps which of two
 * views is visible at the halfway point. initialize sets the pivot to the view's centre and
 * creates the Camera, so the framework's call to it must come before applyTransformation. reverse
 * swaps the two views and the turning direction for the flip back.
 */
package com.galtetro.app.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
  private Camera camera;
  private ViewGroup container;
  private View fromView;
  private View toView;
  private float pivotX;
  private float pivotY;
  /**
   * Starts true, so the first flip negates the angle; each reverse() call toggles it.
   */
  private boolean reverse = true;

  /** Length of a flip when none is given, in ms. */
  private static final int DEFAULT_DURATION = 300;

  public FlipAnimation(View fromView, View toView)
  {
    this(fromView, toView, DEFAULT_DURATION);
  }

  public FlipAnimation(View fromView, View toView, int duration)
  {
    this.fromView = fromView;
    this.toView = toView;
    this.container = container;
    setDuration(duration);
    // The transform isn't kept after the end, so the view draws unrotated once the flip finishes.
    setFillAfter(false);
    setInterpolator(new AccelerateDecelerateInterpolator());
  }

  /**
   * Flips the other way: from the second view back to the first, turning in the opposite
   * direction.
   */
  public void reverse()
  {
    View from = this.fromView;
    this.fromView = this.toView;
    this.toView = from;
    this.reverse = !this.reverse;
  }

  protected void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    // The π factors cancel, leaving time × 180: time 0.25 gives 45 degrees, and 1.0 gives 180.
    float degrees = (float)(interpolatedTime * 3.141592653589793D * 180.0D / 3.141592653589793D);
    float adjustedDegrees = degrees;

    // second half of the flip: swap the visible view
    if (interpolatedTime >= 0.5F)
    {
      // Shifting by 180 keeps the incoming view from appearing mirrored: at time 0.75, 135 becomes
      // -45, which then runs back to 0 at the end.
      adjustedDegrees = degrees - 180.0F;
      this.fromView.setVisibility(View.INVISIBLE);
      this.toView.setVisibility(View.VISIBLE);
    }

    degrees = adjustedDegrees;
    if (this.reverse)
      degrees = -adjustedDegrees;
    Matrix matrix = transformation.getMatrix();
    this.camera.save();
    // Pushes the view back in depth by twice the angle, so at 90 degrees it sits 180 units away
    // and looks smallest when edge-on.
    this.camera.translate(0.0F, 0.0F, 2.0F * Math.abs(degrees));
    this.camera.getMatrix(matrix);
    this.camera.rotateY(degrees);
    this.camera.getMatrix(matrix);
    this.camera.restore();
    // Moving the pivot to the origin before the rotation and back after it makes the turn happen
    // about the view's centre, not its top-left corner.
    matrix.preTranslate(-this.pivotX, -this.pivotY);
    matrix.postTranslate(this.pivotX, this.pivotY);
  }

  public void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    // Integer division, so a width of 101 gives a pivot of 50.
    this.pivotX = (width / 2);
    this.pivotY = (height / 2);
    this.camera = new Camera();
  }
}
