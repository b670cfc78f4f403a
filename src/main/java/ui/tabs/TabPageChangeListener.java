/*
 * Passes page scroll progress on to TabLayout.e, holding the layout only weakly. Once the layout
 * has been collected, scroll events are ignored. The two scroll-state fields decide whether the
 * text and the indicator follow the scroll.
 */
package ui.tabs;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

import pager.PageChangeListener;

public final class TabPageChangeListener implements PageChangeListener {

    public final WeakReference<TabLayout> layoutRef;
    public int scrollState;
    public int previousScrollState;

    public TabPageChangeListener(TabLayout tabLayout) {
        layoutRef = new WeakReference<>(tabLayout);
    }

    @Override
    public final void onPageScrolled(float positionOffset, int position) {
        TabLayout tabLayout = layoutRef.get();
        if (tabLayout != null) {
            // While in state 2, text and indicator only follow for certain previous states
            boolean updateText =
                    scrollState != 2 || previousScrollState == 1;
            boolean updateIndicator =
                    scrollState != 2 || previousScrollState != 0;
            tabLayout.e(position, positionOffset, updateText, updateIndicator, false);
        }
    }
}
