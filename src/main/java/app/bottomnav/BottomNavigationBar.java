/*
 * Sizes and places the items of a Material bottom navigation menu so the bar is only as wide as
 * its items and sits centered in its parent. The constructor sets wrap-content, centered layout
 * params and reads four width limits from dimension resources. onMeasure splits the available
 * width into one entry per child in itemWidths, measures each visible child at exactly that width
 * and reports the sum as the bar's width. onLayout then lays the measured children side by side.
 * horizontalTranslationEnabled, set through setItemHorizontalTranslationEnabled, chooses between
 * the shifting split and the equal split.
 */
package app.bottomnav;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.renvinor.app.R;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

public final class BottomNavigationBar
extends BottomNavigationMenuView {
    /**
     * Only onMeasure reads this, and the setter does not request a layout, so a change applies on
     * the next measure pass.
     */
    public boolean horizontalTranslationEnabled;
    /**
     * Filled by onMeasure with exactly one width per child, 0 for gone children, so index i
     * matches getChildAt(i) when the widths are applied.
     */
    public final ArrayList itemWidths = new ArrayList<>();
    public final int maxItemWidth;
    public final int minItemWidth;
    public final int maxActiveItemWidth;
    public final int minActiveItemWidth;

    public BottomNavigationBar(Context context) {
        super(context);
        // -2 by -2 is wrap-content in both directions, and gravity 17 centers the bar; this works
        // with onMeasure reporting only the items' summed width.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        this.setLayoutParams(layoutParams);
        Resources resources = this.getResources();
        this.maxItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        this.minItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        this.maxActiveItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        this.minActiveItemWidth = resources.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = this.getChildCount();
        int width = right - left;
        int height = bottom - top;
        int offset = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Gone children (visibility 8) take no space, so offset does not advance for them.
            if (child.getVisibility() == 8) continue;
            // Right-to-left layout places items from the right edge
            if (ViewCompat.getLayoutDirection(this) == 1) {
                int end = width - offset;
                child.layout(end - child.getMeasuredWidth(), 0, end, height);
            } else {
                child.layout(offset, 0, offset + child.getMeasuredWidth(), height);
            }
            offset += child.getMeasuredWidth();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MenuBuilder menu = this.getMenu();
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int visibleItemCount = menu.getVisibleItems().size();
        int childCount = this.getChildCount();
        ArrayList widths = this.itemWidths;
        widths.clear();
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
        int labelVisibilityMode = this.getLabelVisibilityMode();
        // Auto mode (-1) shifts with more than three items; mode 0 always shifts
        boolean shifting = labelVisibilityMode == -1 ? visibleItemCount > 3 : labelVisibilityMode == 0;
        // Shifting split: the selected item gets a wider slot and the others share the rest. With
        // width 1000, five visible items, minItemWidth 56, minActiveItemWidth 96,
        // maxActiveItemWidth 168, maxItemWidth 96 and a selected child measuring 120, active =
        // min(1000 - 224, 120) = 120, inactive = min(880 / 4, 96) = 96 and extra = 880 - 384 =
        // 496.
        if (shifting && this.horizontalTranslationEnabled) {
            View selected = this.getChildAt(this.getSelectedItemPosition());
            int activeWidth = this.minActiveItemWidth;
            if (selected.getVisibility() != 8) {
                selected.measure(View.MeasureSpec.makeMeasureSpec(this.maxActiveItemWidth, Integer.MIN_VALUE), heightSpec);
                activeWidth = Math.max(activeWidth, selected.getMeasuredWidth());
            }
            // If the selected child is gone, nothing is subtracted and every visible item counts
            // as inactive.
            int inactiveCount = visibleItemCount - (selected.getVisibility() != 8 ? 1 : 0);
            // Bounding by width minus minItemWidth per inactive item leaves each inactive item at
            // least minItemWidth of the remainder.
            int activeItemWidth = Math.min(width - this.minItemWidth * inactiveCount, Math.min(activeWidth, this.maxActiveItemWidth));
            int remaining = width - activeItemWidth;
            // When no inactive item is visible, the divisor is 1 so the division cannot be by
            // zero.
            int inactiveItemWidth = Math.min(remaining / (inactiveCount == 0 ? 1 : inactiveCount), this.maxItemWidth);
            // The leftover pixels of the integer split are handed out one per visible child in
            // child order until they run out. A large leftover still gives each child only one
            // extra pixel.
            int extra = remaining - inactiveCount * inactiveItemWidth;
            for (int i = 0; i < childCount; ++i) {
                int itemWidth;
                if (this.getChildAt(i).getVisibility() != 8) {
                    itemWidth = i == this.getSelectedItemPosition() ? activeItemWidth : inactiveItemWidth;
                    if (extra > 0) {
                        ++itemWidth;
                        --extra;
                    }
                } else {
                    itemWidth = 0;
                }
                widths.add(Integer.valueOf(itemWidth));
            }
        } else {
            // Equal split, capped at maxActiveItemWidth, with leftovers spread one pixel each from
            // the first child. Width 500, three visible items and a cap of 200 give 166 each with
            // extra 2, so the widths are 167, 167 and 166, for a total of 500.
            int itemWidth = Math.min(width / (visibleItemCount == 0 ? 1 : visibleItemCount), this.maxActiveItemWidth);
            int extra = width - visibleItemCount * itemWidth;
            for (int i = 0; i < childCount; ++i) {
                int childWidth;
                if (this.getChildAt(i).getVisibility() != 8) {
                    childWidth = itemWidth;
                    if (extra > 0) {
                        childWidth = itemWidth + 1;
                        --extra;
                    }
                } else {
                    childWidth = 0;
                }
                widths.add(Integer.valueOf(childWidth));
            }
        }
        int totalWidth = 0;
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == 8) continue;
            child.measure(View.MeasureSpec.makeMeasureSpec((Integer) widths.get(i), 1073741824), heightSpec);
            child.getLayoutParams().width = child.getMeasuredWidth();
            totalWidth = child.getMeasuredWidth() + totalWidth;
        }
        // The bar reports the sum of its items' widths instead of the spec width, so a narrower
        // bar is centered by the constructor's layout params.
        this.setMeasuredDimension(totalWidth, height);
    }

    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.horizontalTranslationEnabled = enabled;
    }
}
