package lookup;

import android.content.ActivityNotFoundException;

import com.google.zxing.integration.android.IntentIntegrator;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.printer.AnyOrientationCaptureActivity;
import com.renvinor.app.util.UMap;

import app.dialogs.DialogManager;
import app.dialogs.IndexListener;
import app.dialogs.InputCallback;
import app.tls.AppLogger;
import app.ui.listeners.MultiTargetListener;
import utils.AppUtils;

/**
 * Finds the ticket a menu action works on, typed in the ticket dialog or scanned, and sends the
 * request for it. The kind says which action: void, pay, copy or validate. A copy then asks
 * whether to copy the ticket as it is or onto other lotteries (kind COPY_CHOICE).
 */
public final class TicketLookup implements InputCallback, IndexListener
{
  public final static int VOID = 0;
  public final static int PAY = 1;
  public final static int COPY = 2;
  public final static int VALIDATE = 3;
  public final static int COPY_CHOICE = 4;

  public final int kind;
  public final String ticket;

  public TicketLookup(int kind, String ticket)
  {
    this.kind = kind;
    this.ticket = ticket;
  }

  /** With QR tickets the user picks typing or scanning; otherwise the ticket dialog opens. */
  public static
    void start(int kind)
  {
    if( AppConfig.instance.qrApp == 1 ) {
      DialogManager.showStringList(new String[]{
          AppUtils.getString(R.string.ticket_numero),
          AppUtils.getString(R.string.ticket_qrcode)
      }, new TicketLookup(kind, null));
    } else {
      DialogManager.showTicketInput(new TicketLookup(kind, null), length(kind));
    }
  }

  /** Digits of the ticket number the action needs. */
  public static
    int length(int kind)
  {
    return kind == VOID || kind == PAY ? 16 : 8;
  }

  public static
    void askCopy(String ticket)
  {
    DialogManager.showStringList(new String[]{
        AppUtils.getString(R.string.copy),
        AppUtils.getString(R.string.ticket_copiar_cambiar_loteria)
    }, new TicketLookup(COPY_CHOICE, ticket));
  }

  /** The scanned code comes back in MainActivity.onActivityResult, which reads scanAction. */
  public static
    void scan(int kind)
  {
    AppUtils.scanAction = kind == VOID ? 102 : kind == PAY ? 101 : kind == COPY ? 103 : 105;
    try {
      IntentIntegrator integrator = new IntentIntegrator(AppHelper.currentActivity);
      integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
      if( AppConfig.instance.ticketIdentity == 2 ) {
        integrator.setDesiredBarcodeFormats("QR_CODE");
      } else if( AppConfig.instance.ticketIdentity == 1 ) {
        integrator.setDesiredBarcodeFormats("CODE_128");
      }
      integrator.setPrompt(AppUtils.getString(R.string.scanner_code));
      integrator.setOrientationLocked(false);
      integrator.setBeepEnabled(true);
      integrator.initiateScan();
    } catch (ActivityNotFoundException e) {
      AppLogger.showError(e.getMessage());
    }
  }

  public static
    void request(String action, String ticket)
  {
    UMap request = new UMap(action);
    request.set("ticket", ticket);
    request.sending();
  }

  @Override
  public void onIndexSelected(int position)
  {
    if( kind == COPY_CHOICE ) {
      if( position == 0 ) {
        request("APP_COPIAR", ticket);
      } else {
        DialogManager.showLotteryPicker(new MultiTargetListener(22, ticket), null, null);
      }
    } else if( position == 0 ) {
      DialogManager.showTicketInput(this, length(kind));
    } else {
      scan(kind);
    }
  }

  @Override
  public void onTextEntered(String number)
  {
    switch (kind) {
      case VOID:
        request("APP_ANULAR", number);
        break;
      case PAY:
        request("APP_PAGAR", number);
        break;
      case COPY:
        askCopy(number);
        break;
      default:
        request("APP_VALIDAR", number);
        break;
    }
  }
}
