/*
 * Immutable holder that pairs start and end rectangles with start and end sizes.
 */
package app.carousel;

import android.graphics.RectF;

public final class ItemBounds {

  /**
   * Stored as Object although the constructor takes RectF, so readers must cast back to RectF.
   */
  public final Object startBounds;
  public final Object endBounds;

  public final float startSize;
  public final float endSize;

  public ItemBounds(
          RectF startBounds,
          RectF endBounds,
          float startSize,
          float endSize) {
    this.startBounds = startBounds;
    this.endBounds = endBounds;
    this.startSize = startSize;
    this.endSize = endSize;
  }
}
