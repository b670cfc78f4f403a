/*
 * Handles the submit buttons of password, recharge and insurance forms through one listener whose
 * kind picks a branch in onClick. Kinds 0 to 4 read form values, with kinds 0 and 4 refusing to
 * send while a field is empty, and pass them to AppUtils.sendAction or an asynchronous HTTP POST
 * whose callback gets the objects needed for the reply. The default kind prints an insurance
 * receipt with the PrinterDriver sequence of begin, layout calls and send. The four stored objects
 * are untyped, and each branch casts them to the types it expects.
 */
package app.dialogs;

import app.recharge.InsurancePurchaseCallback;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import app.recharge.ElectricityInfoCallback;
import app.printing.ReceiptLines;
import app.recharge.PackageDialogFragment;
import app.recharge.RechargeCallback;
import app.recharge.RechargeProviderDialog;
import app.recharge.RechargeResultCallback;
import app.tls.AppState;
import app.http.HttpPostRequest;
import printing.PrinterDriver;
import utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog slot holds a Dialog for kinds 0 to 3, a Map for kind 4 and a String for the default
 * kind.
 */
public final class FormClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object source;
    public final Object dialog;
    public final Object text;
    public final Object extra;


    /**
     * Here text is declared as a String, so kind 0, which reads text as an EditText, and kinds 4
     * and default, whose dialog slot is not a Dialog, must be built with the other constructor.
     */
    public FormClickHandler(Object source, Dialog dialog, String text, Object string, int i) {
        this.kind = i;
        this.source = source;
        this.dialog = dialog;
        this.text = text;
        this.extra = string;
    }
    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object dialog = this.dialog;
        Object string = this.extra;
        Object text = this.text;
        Object source = this.source;
        switch (i) {
            case 0:
                // Kind 0: source, text and extra are the current, new and confirmation password
                // fields.
                EditText oldpass = (EditText) source;
                EditText newpass = (EditText) text;
                EditText confirmpass = (EditText) string;
                Dialog dialog2 = (Dialog) dialog;
                String oldpass2 = oldpass.getText().toString();
                String newpass2 = newpass.getText().toString();
                String confirmpass2 = confirmpass.getText().toString();
                // The request is sent only when all three fields have text. If only some are empty,
                // the first empty one gets focus and the dialog stays open. Otherwise the dialog
                // closes before a response arrives.
                if (!oldpass2.isEmpty() && !newpass2.isEmpty() && !confirmpass2.isEmpty()) {
                    HashMap hashMap = new HashMap<String, String>();
                    hashMap.put("action", "APP_CAMBIO_CLAVE");
                    hashMap.put("clave_actual", oldpass2);
                    hashMap.put("clave_nueva", newpass2);
                    hashMap.put("clave_confirm", confirmpass2);
                    AppUtils.sendAction(hashMap);
                } else if (!oldpass2.isEmpty() || !newpass2.isEmpty() || !confirmpass2.isEmpty()) {
                    (oldpass2.isEmpty() ? oldpass : newpass2.isEmpty() ? newpass : confirmpass).requestFocus();
                    return;
                }
                // Reached after sending, and also when all three fields are empty, so an untouched
                // form simply closes.
                dialog2.dismiss();
                return;
            case 1:
                // Kind 1: extra is the chosen plan as a map; its precio, nombre and id entries are
                // sent as price, plan and plan_id, and a missing key puts null into the request
                // map.
                PackageDialogFragment packageDialogFragment = (PackageDialogFragment) source;
                Dialog dialog3 = (Dialog) dialog;
                String num = (String) text;
                Map<String, String> map = (Map<String, String>) string;
                // The dialog closes before the request goes out; the reply goes to
                // RechargeCallback, built with the fragment and kind 1.
                dialog3.dismiss();
                HashMap hashMap2 = new HashMap<String, String>();
                hashMap2.put("provider", packageDialogFragment.provider.title);
                hashMap2.put("number", num);
                hashMap2.put("price", map.get("precio"));
                hashMap2.put("plan", map.get("nombre"));
                hashMap2.put("plan_id", map.get("id"));
                new HttpPostRequest("https://backend.example/ext/pos/recarga_data/new", hashMap2, new RechargeCallback(packageDialogFragment, 1)).execute();
                return;
            case 2:
                RechargeProviderDialog rechargeDialog = (RechargeProviderDialog) source;
                Dialog dialog4 = (Dialog) dialog;
                String number = (String) text;
                String s = (String) string;
                dialog4.dismiss();
                HashMap hashMap3 = new HashMap<String, String>();
                hashMap3.put("provider", rechargeDialog.provider.title);
                hashMap3.put("number", number);
                hashMap3.put("amount", s);
                // The reply goes to RechargeResultCallback with kind 0; the electricity branch
                // below uses the same callback class with kind 1.
                new HttpPostRequest("https://backend.example/ext/pos/recargar/new", hashMap3, new RechargeResultCallback(rechargeDialog, 0)).execute();
                return;
            case 3:
                // Kind 3 sends on behalf of the callback's fragment: the text slot goes out as
                // numero and the extra slot as monto.
                ElectricityInfoCallback electricityCallback = (ElectricityInfoCallback) source;
                Dialog dialog5 = (Dialog) dialog;
                String controlNo = (String) text;
                String contractNo = (String) string;
                dialog5.dismiss();
                RechargeProviderDialog energy =electricityCallback.fragment;
                HashMap hashMap4 = new HashMap<>();
                hashMap4.put("provider", energy.provider.title);
                hashMap4.put("numero", controlNo);
                hashMap4.put("monto", contractNo);
                new HttpPostRequest("https://backend.example/ext/pos/recarga_luz/new", hashMap4, new RechargeResultCallback(energy, 1)).execute();
                return;
            case 4:
                TextInputEditText phoneField = (TextInputEditText) source;
                TextInputEditText documentField = (TextInputEditText) text;
                TextInputEditText chassisField = (TextInputEditText) string;
                // For kind 4 the dialog slot carries the chosen insurance plan, whose vigencia,
                // tipo_veh and precio entries are copied into the request.
                Map<String, String> map2 = (Map<String, String>) dialog;
                String phone=phoneField.getText().toString();
                String cedula=documentField.getText().toString();
                String chasis=chassisField.getText().toString();
                // Fields are checked in the order phone, document, chassis. The first empty one
                // gets focus and nothing is sent. The reply closes the form only on success.
                if (phone.isEmpty()){
                    phoneField.requestFocus();
                    break;
                } else if (cedula.isEmpty()){
                    documentField.requestFocus();
                    break;
                } else if (chasis.isEmpty()){
                    chassisField.requestFocus();
                    break;
                }
                HashMap hashMap5 = new HashMap<>();
                hashMap5.put("chassis", chasis);
                hashMap5.put("phone", phone);
                hashMap5.put("document", cedula);
                hashMap5.put("vigency", map2.get("vigencia"));
                hashMap5.put("vehicle_type", map2.get("tipo_veh"));
                hashMap5.put("precio", map2.get("precio"));
                // The response handler receives chassis, phone and document in that order, and the
                // form that the OK button carries.
                new HttpPostRequest("https://backend.example/ext/pos/seguro/new", hashMap5, new InsurancePurchaseCallback(chasis, phone, cedula, (Dialog) view.getTag())).execute();
                break;
            default:
                // Default kind: source is the purchase response and the other slots are the phone,
                // document and chassis strings; nothing prints, with no message, when the printer
                // is not ready.
                ApiResponse apiResponse5 = (ApiResponse) source;
                String phoneNumber = (String) text;
                String documentNumber = (String) string;
                String chassis = (String) dialog;
                if (AppHelper.isPrinterReady()) {
                    String authCode = apiResponse5.getString("auth_code");
                    String marbete = apiResponse5.getString("marbete");
                    String amount = apiResponse5.getString("monto");
                    String validFrom = apiResponse5.getString("fecha_desde");
                    String validTo = apiResponse5.getString("fecha_hasta");
                    // ReceiptLines supplies only the dash and star separator lines used below; the
                    // rows use the values read above.
                    ReceiptLines receiptLines = new ReceiptLines(authCode, marbete, amount, validFrom, validTo, phoneNumber, documentNumber, chassis);
                    PrinterDriver.begin(AppState.getPrinterConfig());
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.largeText();
                    PrinterDriver.printLine(String.format("%s", "* POLIZAS DE SEGUROS *"));
                    // Normal size is set right after the title so the subtitle and rows use the
                    // 32-character width.
                    PrinterDriver.setTextSize(1, 1);
                    PrinterDriver.printLine(String.format("%s", "Seguros de Ley"));
                    PrinterDriver.feedLine();
                    PrinterDriver.setTextSize(1, 1);
                    PrinterDriver.printLine(String.format("%s", receiptLines.dashLine));
                    PrinterDriver.alignLeft();
                    // Each row is 32 characters when the value fits: a 10- or 15-character
                    // left-justified label, a space, and the value right-justified in the rest;
                    // longer values run past that width.
                    PrinterDriver.printLine(String.format("%-10s %21s", "MARBETE:", marbete));
                    // The prefix is added before padding, so "RD$ " counts toward the 21
                    // characters.
                    PrinterDriver.printLine(String.format("%-10s %21s", "PRECIO:", "RD$ " + amount));
                    PrinterDriver.printLine(String.format("%-15s %16s", "VIG. DESDE:", validFrom));
                    PrinterDriver.printLine(String.format("%-15s %16s", "VIG. HASTA:", validTo));
                    PrinterDriver.printLine(String.format("%-15s %16s", "TELEFONO:", phoneNumber));
                    PrinterDriver.printLine(String.format("%-15s %16s", "CEDULA:", documentNumber));
                    PrinterDriver.printLine(String.format("%-15s %16s", "CHASIS:", chassis));
                    PrinterDriver.printLine(String.format("%-15s %16s", "COD. AUTH:", authCode));
                    PrinterDriver.alignCenter();
                    PrinterDriver.printLine(String.format("%s", receiptLines.starLine));
                    PrinterDriver.feedLine();
                    PrinterDriver.printLine(String.format("%s", "Gracias por preferirnos!"));
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.feedLine();
                    PrinterDriver.send(AppHelper.bluetoothManager);
                    break;
                }
                break;
        }
    }

    public FormClickHandler(Object source, Object text, Object extra, Object dialog, int i) {
        this.kind = i;
        this.source = source;
        this.text = text;
        this.extra = extra;
        this.dialog = dialog;
    }
}
