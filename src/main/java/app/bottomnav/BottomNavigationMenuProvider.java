/*
 * Combines the navigation bar's item-selected listener into one interface type.
 */
package app.bottomnav;

import com.google.android.material.navigation.NavigationBarView;

public interface BottomNavigationMenuProvider
extends NavigationBarView.OnItemSelectedListener {
}
