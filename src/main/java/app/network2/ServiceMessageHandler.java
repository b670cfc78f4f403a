/*
 * Turns messages from the network service into app state and UI actions on the looper it is built
 * with. Code 4 carries an event name under MSG_KEY; that name updates ServiceManager's connected
 * and networkAvailable flags and drives login, toasts and listeners. Code 5 carries a server
 * response string, which is wrapped in ApiResponse and handed to AppUtils.onServerResponse. Other
 * codes go to the base Handler.
 */
package app.network2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.tls.AppLogger;

import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.CompatUtils;
import com.renvinor.app.login.LoginActivity;

import java.util.HashMap;

// ── Handler (callbacks del servicio de red → UI) ─────────────────────────────

public final class ServiceMessageHandler extends Handler {

  public ServiceMessageHandler(Looper looper) {
    super(looper);
  }

  @Override public void handleMessage(Message msg) {
        switch (msg.what) {
          case 4:
            // A missing key gives null, which matches no branch because each comparison calls
            // equals on the literal; unknown names are ignored the same way.
            String content = msg.getData().getString("MSG_KEY");
            if ("EVENT_SOC_CONNECT".equals(content)) {
              ServiceManager.connected = true;
              AppHelper.sendPendingCrash();
              if (AppHelper.currentActivity instanceof LoginActivity) {
                ((LoginActivity) AppHelper.currentActivity).autoLoginIfReady();
              }

              // On the intro and login screens the success toast, the stored-credential login and
              // the listener call are all skipped; the timer reset below still runs.
              if (!"intro".equals(AppHelper.printerAddress) && !"login".equals(AppHelper.printerAddress)) {
                AppLogger.showSuccess(AppHelper.getString(R.string.conexion_establecida));

                // Re-autenticar solo si NO estamos en pantallas de login
                if (!"intro".equals(AppHelper.printerAddress) && !"login".equals(AppHelper.printerAddress)) {
                  // Both stored values are needed to re-send APP_LOGIN; if either is absent the
                  // user is sent back to the login flow instead.
                  String lu = CompatUtils.getStringPref("LOGIN_USER", null);
                  String lp = CompatUtils.getStringPref("LOGIN_PASS", null);
                  if (lu != null && lp != null) {
                    HashMap loginMap = new HashMap<>();
                    loginMap.put("action", "APP_LOGIN");
                    loginMap.put("user", lu);
                    loginMap.put("pass", lp);
                    AppUtils.send(loginMap);
                  } else {
                    LoginActivity.restartLogin();
                  }
                }

                AppLogger.debug("Server.onConnect()");
                if (AppUtils.ventaListener != null) {
                  AppLogger.debug("Server.onConnect() ventaCallback");
                  AppUtils.ventaListener.onVentaCallback(null);
                }
              }

              // Runs for every connect event, as in the ping branch, whatever screen is showing.
              AppHelper.resetTime();
            } else if ("EVENT_SOC_PING".equals(content)) {
              AppHelper.resetTime();
            } else if ("EVENT_SOC_DISCONNECT".equals(content)) {
              ServiceManager.connected = false;

              // Notificar desconexión
              if (AppUtils.ventaListener != null) AppUtils.ventaListener.onVentaCallback(null);
            } else if ("EVENT_NETWORK_ON".equals(content)) {
              ServiceManager.networkAvailable = true;
              AppHelper.sendPendingCrash();

              if (!"intro".equals(AppHelper.printerAddress) && !"login".equals(AppHelper.printerAddress)) {
                AppLogger.showSuccess(AppHelper.getString(R.string.terminal_online));
              }
            } else if ("EVENT_NETWORK_OFF".equals(content)) {
              ServiceManager.networkAvailable = false;
              // Unlike the network-on notice, this error is shown on every screen, including intro
              // and login.
              AppLogger.showError(AppHelper.getString(R.string.terminal_offline));
            } else if ("EVENT_NUMEROLOGIA".equals(content)) {
              if (AppUtils.numerologiaCallback != null) AppUtils.numerologiaCallback.onResult(null);
            }
            break;
          case 5:
            String value = msg.getData().getString("MSG_KEY");
            ApiResponse message = new ApiResponse(value);
            AppUtils.onServerResponse(message);
            break;
          default:
            super.handleMessage(msg);
        }
      }
}
