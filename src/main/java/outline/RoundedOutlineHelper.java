/*
 * Gives a View an outline taken from the shape model and bounds inherited from OutlineBase.
 * updateOutline computes the corner radius and decides whether the shape fits one rounded
 * rectangle, either as it is or after its bounds are stretched past a square edge. It then clips
 * the view to its outline only when no clip path is needed, and invalidates the view or the
 * outline to match. The outline provider installed by the constructor reads the shared bounds and
 * cornerRadius each time the framework asks for the outline.
 */
package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class RoundedOutlineHelper extends OutlineBase {
  private boolean useRoundRect = false;
  private float cornerRadius = 0f;

  RoundedOutlineHelper(View view) {
    installOutlineProvider(view);
  }

  /**
   * Returns 0 when either the shape model or the bounds are missing.
   */
  private float computeRadius() {
    return (shapeModel != null && bounds != null)
      ? shapeModel.cornerSize.getSize(bounds) : 0f;
  }

  private void installOutlineProvider(View view) {
    view.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        // Float bounds are cast to int, which truncates them, so a left of 10.7 becomes 10. The
        // radius stays a float.
        if (shapeModel != null && !bounds.isEmpty()) outline.setRoundRect((int)bounds.left,
          (int)bounds.top, (int)bounds.right, (int)bounds.bottom, cornerRadius);
      }
    });
  }

  private boolean isRoundRect() {
    return !bounds.isEmpty() && shapeModel != null && shapeModel.isRoundRect(bounds);
  }

  // When both corners of one edge are square and the other two share a radius, the bounds are
  // pushed out past that edge so a single round rect outline can stand for the shape.
  private boolean trySimplifyRect() {
    // Every condition must hold before corners are compared. Otherwise, or when no edge pattern
    // matches, the method returns false and leaves bounds untouched.
    if (!bounds.isEmpty() && shapeModel != null && allowBoundsOffset) {
      if (!shapeModel.isRoundRect(bounds) && hasCornerCuts(shapeModel)) {
        float r1 = shapeModel.getTopLeftCornerSize().getSize(bounds);
        float r2 = shapeModel.getTopRightCornerSize().getSize(bounds);
        float r3 = shapeModel.getBottomLeftCornerSize().getSize(bounds);
        float r4 = shapeModel.getBottomRightCornerSize().getSize(bounds);

        // Example: with the left-hand corners square and both right-hand corners at 8, the left
        // bound moves 8 further left and the radius becomes 8, so the rounding on the left falls
        // outside the view.
        if (r1 == 0f && r3 == 0f && r2 == r4) {
          bounds.set(bounds.left - r2, bounds.top,
            bounds.right, bounds.bottom);
          cornerRadius = r2;
          return true;
        } else if (r1 == 0f && r2 == 0f && r3 == r4) {
          bounds.set(bounds.left, bounds.top - r3,
            bounds.right, bounds.bottom);
          cornerRadius = r3;
          return true;
        } else if (r2 == 0f && r4 == 0f && r1 == r3) {
          bounds.set(bounds.left, bounds.top,
            bounds.right + r1, bounds.bottom);
          cornerRadius = r1;
          return true;
        } else if (r3 == 0f && r4 == 0f && r1 == r2) {
          bounds.set(bounds.left, bounds.top,
            bounds.right, bounds.bottom + r1);
          cornerRadius = r1;
          return true;
        } else return false;
      } else return false;
    } else return false;
  }

  /**
   * All four corners must be QueryRecord instances, and a single other corner type rules out
   * simplification.
   */
  private static boolean hasCornerCuts(ShapeModel model) {
    return model.getTopLeftCorner() instanceof QueryRecord &&
      model.getTopRightCorner() instanceof QueryRecord &&
      model.getBottomLeftCorner() instanceof QueryRecord &&
      model.getBottomRightCorner() instanceof QueryRecord;
  }

  @Override
  void updateOutline(View view) {
    cornerRadius = computeRadius();
    // The || short-circuits, so trySimplifyRect runs, and may move bounds, only when the shape is
    // not already a round rect.
    useRoundRect = isRoundRect() || trySimplifyRect();
    // shouldUseClip depends on useRoundRect, so it has to be evaluated after the line above sets
    // it.
    view.setClipToOutline(!shouldUseClip());
    // When a clip path is used the whole view is redrawn. Otherwise only the outline is
    // recomputed.
    if (shouldUseClip()) view.invalidate();
    else view.invalidateOutline();
  }

  @Override
  boolean shouldUseClip() {
    // forceClipping makes the clip path win even when a rounded-rectangle outline would fit.
    return !useRoundRect || forceClipping;
  }
}
