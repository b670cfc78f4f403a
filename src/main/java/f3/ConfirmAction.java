package f3;

import app.dialogs.LoginCallback;
import app.network2.ServiceManager;

/**
 * Confirm button of an alert. Kind 10 (drawer "reconnect") asks the network service to drop and
 * open again its connection to the server.
 */
public final class ConfirmAction implements LoginCallback {

    public final int kind;

    public ConfirmAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onConfirm() {
        if (kind == 10) {
            ServiceManager.requestReconnect(1);
        }
    }
}
