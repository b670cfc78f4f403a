/*
 * Reports the layout manager's edge offsets and paddings for two anchor modes: anchor 0 and any
 * other value. Each getter reads the current size and padding on every call, so results follow
 * later layout changes.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselBounds extends IndexedItem {

  public final CarouselLayoutManager layoutManager;
  public final int anchor;

  public CarouselBounds(int index, CarouselLayoutManager layoutManager, int anchor) {
    super(index);
    this.anchor = anchor;
    this.layoutManager = layoutManager;
  }

  /**
   * With anchor 0 this is the full height; otherwise the bottom padding is taken off, e.g. height
   * 2000 and bottom padding 40 give 1960.
   */
  public int getMinOffset() {
    switch (anchor) {
      case 0:
        return layoutManager.getHeight();
      default:
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }
  }

  public int getMinPadding() {
    switch (anchor) {
      case 0:
        return layoutManager.getPaddingLeft();
      default:
        return 0;
    }
  }

  public int getMaxOffset() {
    switch (anchor) {
      case 0:
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
      default:
        return layoutManager.getWidth();
    }
  }

  public int getMaxPadding() {
    switch (anchor) {
      case 0:
        return 0;
      default:
        return layoutManager.getPaddingTop();
    }
  }
}
