package handlers;

import app.dialogs.OptionListener;
import app.dialogs.ViewTarget;

import com.renvinor.app.util.UMap;
import com.renvinor.app.ventas.VentaMarker;

/**
 * Listener set on the shared dialogs' lists. Kinds 11 to 14, 17 and 18 only mark a list as
 * having a listener: its row taps are handled by ClickDispatcher. Kind 15 sends the notice the
 * seller picked to the office; the positions follow the order of DialogManager.showNotifyOptions.
 */
public final class DialogHandler implements VentaMarker, OptionListener {

    public final int kind;

    public DialogHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onOptionSelected(ViewTarget target, int position) {
        if (kind != 15) return;
        switch (position) {
            case 0: new UMap("APP_PAPEL").send(); break;
            case 1: new UMap("APP_PERDIDA").send(); break;
            case 2: new UMap("APP_LLAMAR").send(); break;
            case 3: new UMap("APP_LIMITE").send(); break;
        }
    }
}
