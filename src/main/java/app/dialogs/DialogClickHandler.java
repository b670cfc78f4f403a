/*
 * Handles clicks for several unrelated dialogs through one listener: the kind chosen at
 * construction picks a branch in onClick, and the two stored objects are cast to whatever that
 * branch needs. Depending on the kind it stores entered ticket values in
 * DialogManager.printListener's target, prints through DialogManager, sends an action or an HTTP
 * POST with a result callback, copies text to the clipboard, opens a date picker, or builds a
 * receipt and streams it to the printer. The printing branches follow one sequence on
 * PrinterDriver: begin with the stored printer configuration, issue layout and text calls, then
 * send over AppHelper.bluetoothManager.
 */
package app.dialogs;

import app.printing.InvoiceReceipt;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.login.LoginActivity;
import androidx.appcompat.app.AppCompatActivity;
import app.recharge.InvoiceInfoCallback;
import app.dialogs2.MultiCallback;
import app.printing.TokenReceipt;
import app.recharge.InvoiceDialogFragment;
import app.recharge.RechargeResultCallback;
import app.tickets.TicketGroup;
import app.ui.sheet.AppCallbacks;
import app.tls.AppState;
import app.callback.Callback;
import android.app.DatePickerDialog;
import app.http.HttpPostRequest;
import printing.PrinterDriver;
import utils.AppUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Nothing checks that first and second match the kind, so objects paired with the wrong kind fail
 * with a ClassCastException only when the button is clicked.
 */
public final class DialogClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Arguments come in the order first, kind, second, unlike the field order.
     */
    public DialogClickHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (i) {
            case 0:
                // Kind 0: first is the amount field and second the count field.
                EditText editText = (EditText) first;
                EditText editText2 = (EditText)second;
                String amount = editText.getText().toString();
                String count = editText2.getText().toString();
                // The count is checked before the amount, so when both are empty the count field
                // gets focus and nothing else happens.
                if (count.isEmpty()){
                    editText2.requestFocus();
                    break;
                } else if (amount.isEmpty()){
                    editText.requestFocus();
                    break;
                }
                AppCompatActivity clipboardHelper = AppHelper.currentActivity;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
                // The machine dialog closes even when no print listener is set, and then the
                // entered values are dropped.
                DialogManager.machineDialog.dismiss();
                AppCallbacks callbacks = DialogManager.printListener;
                if (callbacks != null) {
                    // Parsing happens after the dialog has closed; a count that is not a plain
                    // integer, such as "3.5", throws NumberFormatException here.
                    int ticketCount = Integer.parseInt(count);
                    // Every character other than digits, dot and minus is stripped first, so "$
                    // 1,250.50" becomes "1250.50" and then 1250.5; text with no digits leaves an
                    // empty string, which parseDouble rejects.
                    double ticketTotal = Double.parseDouble(amount.replaceAll("[^\\d.-]", ""));
                    // The listener's target must be a TicketGroup; both values are written before
                    // the refresh so the refreshed view sees them together.
                    TicketGroup ticketGroup = (TicketGroup) callbacks.target;
                    ticketGroup.count = ticketCount;
                    ticketGroup.total = ticketTotal;
                    AppUtils.refresh();
                    break;
                }
                break;
            case 1:
                ApiResponse apiResponse = (ApiResponse) first;
                Dialog dialog =(Dialog) second;
                // The dialog closes only when printTicket reports success, so on failure it stays
                // open and the user can press again.
                if (DialogManager.printTicket(apiResponse)) {
                    dialog.dismiss();
                    return;
                }
                return;
            case 2:
                EditText editText3 = (EditText) first;
                Dialog dialog2 = (Dialog)second;
                // Trimming makes whitespace-only input count as empty: nothing is sent, but the
                // dialog still closes either way.
                String suggestion = editText3.getText().toString().trim();
                if (!suggestion.isEmpty()) {
                    HashMap hashMap = new HashMap<>();
                    hashMap.put("action", "APP_SUGERENCIA");
                    hashMap.put("text", suggestion);
                    AppUtils.sendAction(hashMap);
                }
                dialog2.dismiss();
                return;
            case 3:
                LoginActivity loginActivity = (LoginActivity) first;
                String deviceId = (String) second;
                // If the clipboard service is unavailable, nothing is copied and no message
                // appears.
                ClipboardManager clipboardManager = loginActivity.getSystemService(ClipboardManager.class);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(loginActivity.getString(R.string.login_device_id_label), deviceId));
                    // From API 33 Android shows its own confirmation when an app writes to the
                    // clipboard, so the toast appears only on older versions.
                    if (Build.VERSION.SDK_INT < 33) {
                        Toast.makeText(loginActivity, R.string.login_device_id_copied, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 4:
                InvoiceDialogFragment invoiceDialogFragment = (InvoiceDialogFragment) first;
                TextInputEditText textInputEditText = (TextInputEditText) second;
                // The invoice number is not trimmed, so a field holding only spaces passes the
                // empty check.
                String invoiceNumber = textInputEditText.getText().toString();
                if (invoiceNumber.isEmpty()) {
                    textInputEditText.requestFocus();
                    return;
                }
                HashMap hashMap2 = new HashMap<String, String>();
                hashMap2.put("provider", invoiceDialogFragment.provider.title);
                hashMap2.put("numero", invoiceNumber);
                // The request runs asynchronously; InvoiceInfoCallback receives the fragment and
                // the number to act on the reply.
                new HttpPostRequest("https://backend.example/ext/pos/recarga_factura/info", hashMap2, new InvoiceInfoCallback(invoiceDialogFragment, invoiceNumber)).execute();
                return;
            case 5:
                InvoiceDialogFragment invoiceDialogFragment2 = (InvoiceDialogFragment) first;
                ApiResponse apiResponse2 = (ApiResponse) second;
                invoiceDialogFragment2.getClass();
                // When the printer is not ready nothing prints and no message is shown.
                if (AppHelper.isPrinterReady()) {
                    Object[] objArr = new Object[1];
                    Object[] objArr2 = new Object[1];
                    InvoiceReceipt paymentReceipt = new InvoiceReceipt(apiResponse2, invoiceDialogFragment2.provider, invoiceDialogFragment2.customerName);
                    // Every receipt here starts with begin on the stored printer configuration and
                    // ends with send, with all layout and text calls in between.
                    PrinterDriver.begin(AppState.getPrinterConfig());
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.largeText();
                    objArr2[0] = "* PAGO " + paymentReceipt.provider + " *";
                    PrinterDriver.printLine(String.format("%s", objArr2));
                    PrinterDriver.feedLine();
                    // Back to normal size after the large title, so the body rows fit the
                    // 32-character layout used below.
                    PrinterDriver.setTextSize(1, 1);
                    objArr[0] = paymentReceipt.dashLine;
                    PrinterDriver.printLine(String.format("%s", objArr));
                    PrinterDriver.boldOn();
                    // Wraps the customer text: the first alternative takes up to 30 characters
                    // ending at whitespace or the end, the second takes 31 non-space characters
                    // from an over-long word, the third takes a trailing word. For 40 letters with
                    // no spaces, the second gives a 31-character line and the first then gives the
                    // last 9.
                    Matcher matcher = Pattern.compile("(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)").matcher(paymentReceipt.customer);
                    while (matcher.find()) {
                        PrinterDriver.printLine(String.format("%s", matcher.group(1)));
                    }
                    PrinterDriver.boldOff();
                    PrinterDriver.feedLine();
                    PrinterDriver.alignLeft();
                    // A row is 32 characters when the value fits: the label left-justified in 10,
                    // a space, the value right-justified in 21; longer values are not cut and run
                    // past that width.
                    PrinterDriver.printLine(String.format("%-10s %21s", "Contrato:", paymentReceipt.contract));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Monto:", paymentReceipt.amount));
                    // The longer label moves the split to 15 and 16, keeping the 32-character
                    // total.
                    PrinterDriver.printLine(String.format("%-15s %16s", "Autorizaci\u00f3n:", paymentReceipt.auth));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Fecha:", paymentReceipt.date));
                    PrinterDriver.feedLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.printLine(String.format("%s", paymentReceipt.starLine));
                    PrinterDriver.feedLine();
                    PrinterDriver.printLine(String.format("%s", "\u00a1Gracias por preferirnos!"));
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.send(AppHelper.bluetoothManager);
                    return;
                }
                return;
            case 6:
                RechargeResultCallback rechargeResultCallback = (RechargeResultCallback) first;
                ApiResponse apiResponse3 = (ApiResponse) second;
                if (AppHelper.isPrinterReady()) {
                    Object[] objArr3 = new Object[1];
                    Object[] objArr4 = new Object[1];
                    // The provider comes from the fragment held by the recharge callback.
                    TokenReceipt tokenReceipt = new TokenReceipt(apiResponse3, rechargeResultCallback.fragment.provider);
                    PrinterDriver.begin(AppState.getPrinterConfig());
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.largeText();
                    objArr4[0] = "RECARGA " + tokenReceipt.upperName;
                    PrinterDriver.printLine(String.format("%s", objArr4));
                    PrinterDriver.feedLine();
                    PrinterDriver.setTextSize(1, 1);
                    objArr3[0] = tokenReceipt.dashLine;
                    PrinterDriver.printLine(String.format("%s", objArr3));
                    PrinterDriver.boldOn();
                    Matcher matcher2 = Pattern.compile("(?s)(.{1,30}(\\s|$)|\\S{31}|\\S+$)").matcher(tokenReceipt.customer);
                    while (matcher2.find()) {
                        PrinterDriver.printLine(String.format("%s", matcher2.group(1)));
                    }
                    PrinterDriver.boldOff();
                    PrinterDriver.feedLine();
                    PrinterDriver.alignLeft();
                    PrinterDriver.printLine(String.format("%-10s %21s", "Fecha:", tokenReceipt.date));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Trans #:", tokenReceipt.transaction));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Contrato:", tokenReceipt.contract));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Medidor:", tokenReceipt.meter));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Tarifa:", tokenReceipt.tariff));
                    // Wider labels shift the split to 21/10 or 20/11, still totalling 32
                    // characters.
                    PrinterDriver.printLine(String.format("%-21s %10s", "Recargado este mes:", tokenReceipt.monthlyTotal));
                    PrinterDriver.printLine(String.format("%-10s %21s", "Monto:", tokenReceipt.amount));
                    PrinterDriver.printLine(String.format("%-20s %11s", "Energ\u00eda recargada:", tokenReceipt.kwhRecharged));
                    PrinterDriver.printLine(String.format("%-20s %11s", "Medio de pago:", tokenReceipt.paymentMethod));
                    // The batch row is printed only when the receipt has a batch.
                    if (tokenReceipt.batch != null) {
                        PrinterDriver.printLine(String.format("%-10s %21s", "Lote:", tokenReceipt.batch));
                    }
                    PrinterDriver.feedLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.printLine(String.format("%s", "DESGLOCE ESCALONADO"));
                    // The tiered price breakdown is one string with newline separators, printed
                    // one piece per line; text with no newline prints as a single line.
                    String[] split = tokenReceipt.kwhPrice.split("\n");
                    int length = split.length;
                    int i2 = 0;
                    while (i2 < length) {
                        PrinterDriver.printLine(String.format("%s", split[i2]));
                        i2++;
                    }
                    PrinterDriver.feedLine();
                    PrinterDriver.printLine(String.format("%s", "TOKEN DE RECARGA"));
                    PrinterDriver.printLine(String.format("%s", tokenReceipt.token));
                    PrinterDriver.printLine(String.format("%s", tokenReceipt.starLine));
                    PrinterDriver.feedLine();
                    PrinterDriver.printLine(String.format("%s", "\u00a1Gracias por preferirnos!"));
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.send(AppHelper.bluetoothManager);
                    return;
                }
                return;
            default:
                EditText editText4 = (EditText) first;
                Callback callback = (Callback) second;
                String dateText = editText4.getText().toString();
                // The text is read by fixed position: day at 0-1, month at 3-4, year at 6-9, with
                // separators unchecked; text shorter than 10 characters throws
                // StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
                int day = Integer.parseInt(dateText.substring(0, 2)); //Dia
                // One is subtracted because Calendar and DatePickerDialog count months from 0, so
                // month digits 07 become 6.
                int month = Integer.parseInt(dateText.substring(3, 5))-1; //Mes
                int year = Integer.parseInt(dateText.substring(6, 10)); //Año
                // The parsed parts go back to AppUtils.setDateText for the field before the picker
                // opens.
                AppUtils.setDateText(editText4, year, month, day);
                MultiCallback multiCallback = new MultiCallback(view, 7, callback);
                // The picker opens on the date in the field; the picked date goes back to the
                // field through multiCallback (kind 7), which then tells the callback.
                DatePickerDialog datePickerDialog = new DatePickerDialog(view.getContext(), multiCallback, year, month, day);
                datePickerDialog.show();
                break;
        }
    }
}
