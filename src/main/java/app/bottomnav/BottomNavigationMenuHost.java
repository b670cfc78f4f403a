package app.bottomnav;

import navigation.MenuItemHost;

/**
 * Adds nothing to the base host interface.
 */
public interface BottomNavigationMenuHost
extends MenuItemHost {
}
