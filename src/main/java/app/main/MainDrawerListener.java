package app.main;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.adapter.BackgroundTask;

import com.renvinor.app.MainActivity;
import com.renvinor.app.R;
import com.renvinor.app.ventas.SalesTotals;

/**
 * While the main screen's drawer is open, its sales summary is fresh and its clock row shows the
 * server time, updated every 10 seconds by menuRunnable. Closing the drawer stops the clock.
 */
public final class MainDrawerListener extends DrawerLayout.SimpleDrawerListener {

    public final MainActivity activity;

    public MainDrawerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        SalesTotals.refreshTotals();
        if (activity.menuRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.menuRunnable);
        }
        TextView clock = (TextView) activity.findViewById(R.id.txv_clock);
        activity.menuRunnable = new BackgroundTask(activity, 6, clock);
        activity.mainHandler.post(activity.menuRunnable);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (activity.menuRunnable != null) {
            activity.mainHandler.removeCallbacks(activity.menuRunnable);
        }
    }
}
