/*
 * Holds a single TabLayout reference that is fixed when the holder is created.
 */
package ui.tabs;

import com.google.android.material.tabs.TabLayout;

public final class TabLayoutHolder {

    public final TabLayout tabLayout;
    public TabLayoutHolder(TabLayout tabs) {
        this.tabLayout = tabs;
    }
}
