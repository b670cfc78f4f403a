package app.main;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;
import com.renvinor.app.MainActivity;

import app.dialogs.ViewTarget;

/**
 * Bottom navigation of the main screen. Each item id is its drawable id, which onMenuIconClicked
 * runs. The last item is left out here: RepeatTouchListener fires it after a press of 200 ms.
 * No item stays marked as selected.
 */
public final class BottomItemListener implements NavigationBarView.OnItemSelectedListener {

    public final MainActivity activity;
    public final int kind;
    public final ViewTarget lastItem;

    public BottomItemListener(MainActivity activity, int kind, ViewTarget lastItem) {
        this.activity = activity;
        this.kind = kind;
        this.lastItem = lastItem;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() != lastItem.icon) {
            activity.onMenuIconClicked(item.getItemId());
        }
        return false;
    }
}
