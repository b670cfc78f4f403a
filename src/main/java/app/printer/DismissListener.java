/*
 * When the printer's device dialog is dismissed, refreshes the settings screen's printer label
 * from the current connection, then drops the link to that screen.
 */
package app.printer;

import android.content.DialogInterface;
import android.widget.TextView;

import app.settings.SettingsFragment;
import app.tls.AppLogger;

import com.renvinor.app.helper.AppHelper;

public final class DismissListener
  implements DialogInterface.OnDismissListener
{
  public final BluetoothPrinter printer;

  public DismissListener(BluetoothPrinter printer)
  {
    this.printer = printer;
  }

  @Override
  public final void onDismiss(DialogInterface onDialog)
  {
      BluetoothPrinter printer = this.printer;
      // Throws NullPointerException if printer is null.
      printer.getClass();
      AppLogger.logDebug("setOnDismissListener()");
      // Refresca el nombre de la impresora en la pantalla de ajustes
      if (printer.listener != null)
      {
          SettingsFragment settingsFragment = printer.listener.owner;
          settingsFragment.getClass();
          boolean isConnected = AppHelper.bluetoothManager.isConnected();
          TextView tv = settingsFragment.printerText;
          String text = "-----";
          // Shows the connected device's name, or ----- when nothing is connected.
          if (isConnected)
          {
              text = AppHelper.bluetoothManager.getDeviceName();
          }
          tv.setText(text);
          // Cleared so that later dismissals leave the label alone until a new listener is set.
          printer.listener = null;
      }
  }
}
