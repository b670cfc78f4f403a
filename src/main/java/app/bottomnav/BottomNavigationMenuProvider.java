package app.bottomnav;

import navigation.MenuItemProvider;

/**
 * Adds nothing to the base provider interface.
 */
public interface BottomNavigationMenuProvider
extends MenuItemProvider {
}
