package app.ui;

import app.settings.SettingsFragment;

import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.ventas.VentaFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Periodic refresh of a screen while it is open; the kind names the screen.
 * 15: the settings clock shows the server time every second until the screen closes.
 * 16: the sale screen redraws its plays once a minute while it is in front (its onPause removes it).
 */
public final class ScreenTicker implements Runnable {

    public final int kind;
    public final Object screen;

    public ScreenTicker(int kind, Object screen) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                SettingsFragment fragment = (SettingsFragment) screen;
                if (!fragment.firstShow) return;
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone(AppHelper.timeState.timeZoneId));
                fragment.clockText.setText(format.format(new Date(AppHelper.timeState.getServerTime())));
                fragment.uiHandler.postDelayed(this, 1000L);
                return;
            }
            case 16: {
                VentaFragment fragment = (VentaFragment) screen;
                if (fragment.jugadasAdapter != null) fragment.jugadasAdapter.notifyDataSetChanged();
                fragment.mainHandler.postDelayed(this, 60000L);
                return;
            }
            default:
        }
    }
}
