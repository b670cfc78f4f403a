/*
 * Supplies a navigation bar item view with the bottom-navigation item layout and default margin
 * from the app's resources; its constructor passes a null context to the superclass.
 */
package app.bottomnav;

import com.renvinor.app.R;

import com.google.android.material.navigation.NavigationBarItemView;

public final class BottomNavigationResources extends NavigationBarItemView {

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    protected BottomNavigationResources() {
        super(null);
    }
}
