/*
 * Draws the theme's list divider drawable under the RecyclerView's children, one per visible
 * child, using the same geometry as the activity-based decoration. It takes any Context for the
 * theme lookup. orientation 1 stacks dividers below items; any other value places them to the
 * right. getItemOffsets makes room equal to the drawable's intrinsic size, and onDraw fills that
 * room before the children paint.
 */
package divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
   public final Drawable divider;
   public int orientation;

   public static final int[] attrs = {android.R.attr.listDivider};

   public DividerItemDecoration(Context context) {
      TypedArray a = context.obtainStyledAttributes(attrs);
      Drawable drawable = a.getDrawable(0);
      a.recycle();
      this.divider = drawable;
      // Vertical layout is the default until the public field is changed.
      this.orientation = 1;
   }

   @Override
   public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
      int orientation = this.orientation;
      Drawable divider = this.divider;
      // The offset must match the size drawn in onDraw, or dividers overlap items or leave gaps.
      if (orientation == 1) {
         rect.set(0, 0, 0, divider.getIntrinsicHeight());
      } else {
         rect.set(0, 0, divider.getIntrinsicWidth(), 0);
      }
   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int orientation = this.orientation;
      Drawable divider = this.divider;
      int i = 0;
      if (orientation == 1) {
         int left = parent.getPaddingLeft();
         // The divider spans the parent's width inside its horizontal padding, not the child's
         // width.
         int right = parent.getWidth() - parent.getPaddingRight();
         int childCount = parent.getChildCount();
         for (; i < childCount; i++) {
            View child = parent.getChildAt(i);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 200, bottom margin 0, divider height 1 gives bounds from 200
            // to 201, inside the 1px inset.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, divider.getIntrinsicHeight() + top);
            divider.draw(canvas);
         }
      } else {
         int top = parent.getPaddingTop();
         int bottom = parent.getHeight() - parent.getPaddingBottom();
         int childCount = parent.getChildCount();
         for (; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Throws if a child's layout params are not RecyclerView.LayoutParams.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            divider.setBounds(left, top, divider.getIntrinsicWidth() + left, bottom);
            divider.draw(canvas);
         }
      }
   }
}
