/*
 * Paints the theme's list divider drawable after every visible RecyclerView child, in space
 * reserved beside each item. The constructor reads the drawable from the activity's theme.
 * getItemOffsets reserves the drawable's intrinsic thickness below each item when orientation is
 * 1, or to its right for any other value. onDrawOver then paints the drawable into that gap, after
 * the children are drawn.
 */
package divider;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

public final class ContextDividerDecoration extends RecyclerView.ItemDecoration {
   public final Drawable divider;
   public int orientation;

   /**
    * Single-entry attribute list, so the drawable is read back at index 0.
    */
   public static final int[] attrs = {android.R.attr.listDivider};

   public ContextDividerDecoration(AppCompatActivity host) {
      TypedArray a = host.obtainStyledAttributes(attrs);
      Drawable divider = a.getDrawable(0);
      // The TypedArray is released once the drawable is taken; the drawable itself stays in the
      // field.
      a.recycle();
      this.divider = divider;
      this.orientation = 1;
   }

   @Override
   public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
      int orientation = this.orientation;
      Drawable divider = this.divider;
      // Example: a 2px-high divider adds 2 to the bottom inset of every item, including the last
      // one.
      if (orientation == 1) {
         rect.set(0, 0, 0, divider.getIntrinsicHeight());
      } else {
         rect.set(0, 0, divider.getIntrinsicWidth(), 0);
      }
   }

   @Override
   public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int orientation = this.orientation;
      Drawable divider = this.divider;
      int i = 0;
      if (orientation == 1) {
         int left = parent.getPaddingLeft();
         int right = parent.getWidth() - parent.getPaddingRight();
         int childCount = parent.getChildCount();
         for (; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Every child must carry RecyclerView.LayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts past the bottom margin, where the reserved inset begins: child
            // bottom 100, margin 8, height 2 gives bounds 108 to 110.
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
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Horizontal case mirrors the vertical one: the divider begins after the right margin
            // and spans the padded height.
            int left = child.getRight() + params.rightMargin;
            divider.setBounds(left, top, divider.getIntrinsicWidth() + left, bottom);
            divider.draw(canvas);
         }
      }
   }
}
