/*
 * Combines the navigation bar's item-reselected listener into one interface type.
 */
package app.bottomnav;

import com.google.android.material.navigation.NavigationBarView;

public interface BottomNavigationMenuHost
extends NavigationBarView.OnItemReselectedListener {
}
