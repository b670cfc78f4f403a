/*
 * Draws one line on the canvas for each entry of keylines, with a stroke width read from a
 * dimension resource on each draw call. The endpoints come from the layout manager's q values, not
 * from the entry. When B0() returns true the line runs along x = 0 from getMaxPadding() to
 * getMinOffset(); otherwise it runs along y = 0 from getMinPadding() to getMaxOffset().
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.renvinor.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeylineDebugDecoration extends o0_2 {

  /**
   * Starts empty and unmodifiable, so nothing is drawn until the list is replaced.
   */
  public List<Keyline> keylines = Collections.unmodifiableList(new ArrayList<>());
  public final Paint debugPaint = new Paint();

  public KeylineDebugDecoration() {
    debugPaint.setStrokeWidth(5);
    debugPaint.setColor(Color.MAGENTA);
  }

  /**
   * Mixes each channel linearly and truncates to int: ratio 0 gives color1 exactly, and mixing
   * channels 255 and 0 at ratio 0.5 gives 127.
   */
  private static int blendARGB(int color1, int color2, float ratio) {
    float inverseRatio = 1f - ratio;
    float a = Color.alpha(color1) * inverseRatio + Color.alpha(color2) * ratio;
    float r = Color.red(color1) * inverseRatio + Color.red(color2) * ratio;
    float g = Color.green(color1) * inverseRatio + Color.green(color2) * ratio;
    float b = Color.blue(color1) * inverseRatio + Color.blue(color2) * ratio;
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

  @Override
  public final void e(Canvas c, RecyclerView parent) {
    debugPaint.setStrokeWidth(
            parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));

    for (Keyline keyline : keylines) {
      debugPaint.setColor(blendARGB(Color.MAGENTA, Color.BLUE, 0f));

      float startX = 0f;
      float startY = 0f;
      float stopX;
      float stopY;
      if (((CarouselLayoutManager) parent.getLayoutManager()).B0()) {
        stopX = 0f;
        startY = ((CarouselLayoutManager) parent.getLayoutManager()).q.getMaxPadding();
        stopY = ((CarouselLayoutManager) parent.getLayoutManager()).q.getMinOffset();
      } else {
        startX = ((CarouselLayoutManager) parent.getLayoutManager()).q.getMinPadding();
        stopX = ((CarouselLayoutManager) parent.getLayoutManager()).q.getMaxOffset();
        stopY = 0f;
      }
      c.drawLine(startX, startY, stopX, stopY, debugPaint);
    }
  }
}
