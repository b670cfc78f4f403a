package app.bottomnav;

import com.renvinor.app.R;

import navigation.MenuItemResourceBase;

/**
 * Supplies the bottom-navigation item layout and default margin to the base class.
 */
public final class BottomNavigationResources extends MenuItemResourceBase {

    @Override
    public int getItemDefaultMarginResId() {
        return R.dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return R.layout.design_bottom_navigation_item;
    }

    /**
     * Protected, so only subclasses or same-package code can create it.
     */
    protected BottomNavigationResources() {
        super(null);
    }
}
