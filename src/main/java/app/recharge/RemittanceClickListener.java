/*
 * Handles the two buttons of the remittance flow, chosen by action. Action 0 reads eight sender
 * and receiver fields from the fragment's dialog and adds the provider, country and amount values
 * from the earlier ApiResponse. It then posts them with a RemittanceResultCallback in mode 1,
 * which handles the server's reply. Any other action prints a receipt from the response through
 * the static PrinterDriver, and does nothing when the printer is not ready.
 */
package app.recharge;

import android.view.View;
import android.widget.EditText;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;

import app.http.HttpPostRequest;
import printing.PrinterDriver;
import app.printing.TransferReceipt;
import app.tls.AppState;

import java.util.HashMap;
import java.util.Map;

public final class RemittanceClickListener implements View.OnClickListener {

    public final int action;
    /**
     * Source of the provider, country and amount values that action 0 sends, and of the receipt
     * data for printing; RemittanceResultCallback passes its success response here for action 1.
     */
    public final ApiResponse response;
    public final RemittanceFragment fragment;

    public RemittanceClickListener(RemittanceFragment fragment, ApiResponse response, int action) {
        this.action = action;
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0 -> {
                int i = RemittanceFragment.RESULT_CODE;

                // The fields are read as typed, with no checks here, so an empty field is sent as
                // an empty string.
                EditText txtNombreEnvia = fragment.dialog.findViewById(R.id.edt_envia_nombre);
                String nombreEnvia = txtNombreEnvia.getText().toString();

                EditText txtApellidoEnvia = fragment.dialog.findViewById(R.id.edt_envia_apellido);
                String apellidoEnvia = txtApellidoEnvia.getText().toString();

                EditText txtCedulaEnvia = fragment.dialog.findViewById(R.id.edt_envia_cedula);
                String cedulaEnvia = txtCedulaEnvia.getText().toString();

                EditText txtTelefonoEnvia = fragment.dialog.findViewById(R.id.edt_envia_telefono);
                String telefonoEnvia = txtTelefonoEnvia.getText().toString();

                EditText txtNombreRecibe = fragment.dialog.findViewById(R.id.edt_recibe_nombre);
                String nombreRecibe = txtNombreRecibe.getText().toString();

                EditText txtApellidoRecibe = fragment.dialog.findViewById(R.id.edt_recibe_apellido);
                String apellidoRecibe = txtApellidoRecibe.getText().toString();

                EditText txtTelefonoRecibe = fragment.dialog.findViewById(R.id.edt_recibe_telefono);
                String telefonoRecibe = txtTelefonoRecibe.getText().toString();

                EditText txtCiudadRecibe = fragment.dialog.findViewById(R.id.edt_recibe_ciudad);
                String ciudadRecibe = txtCiudadRecibe.getText().toString();

                // The first four keys repeat values from response; the remaining eight come from
                // the form.
                Map<String, String> data = new HashMap();

                data.put("provider", response.getString("provider"));
                data.put("pais", response.getString("pais"));
                data.put("monto", response.getString("monto"));
                data.put("monto_recibir", response.getString("monto_recibir"));

                data.put("envia_nombre", nombreEnvia);
                data.put("envia_apellido", apellidoEnvia);
                data.put("envia_cedula", cedulaEnvia);
                data.put("envia_telefono", telefonoEnvia);

                data.put("recibe_nombre", nombreRecibe);
                data.put("recibe_apellido", apellidoRecibe);
                data.put("recibe_telefono", telefonoRecibe);
                data.put("recibe_ciudad", ciudadRecibe);

                String url = "https://panel.example/ext/pos/recarga_remesa/new";
                // Mode 1 of the callback shows the loading indicator around the request. On
                // success it closes the form dialog and shows the result dialog.
                HttpPostRequest postRequest = new HttpPostRequest(url, data, new RemittanceResultCallback(fragment, 1));
                postRequest.execute();
            }
            default -> {
                int i = RemittanceFragment.RESULT_CODE;

                // Printing happens only when AppHelper reports the printer ready; otherwise the
                // click has no effect and shows no message.
                if (AppHelper.isPrinterReady()) {
                    TransferReceipt receipt = new TransferReceipt(response, fragment.provider);

                    // The calls run in order: begin opens the job with AppState's printer
                    // settings, the style and print calls in between lay out the receipt, and
                    // flush sends it through AppHelper's bluetooth manager.
                    PrinterDriver.begin(AppState.getPrinterSettings());

                    PrinterDriver.newLine();
                    PrinterDriver.newLine();
                    PrinterDriver.alignCenter();
                    PrinterDriver.resetStyle();

                    PrinterDriver.print(String.format("%s", AppConfig.getBusinessName()));

                    PrinterDriver.newLine();
                    PrinterDriver.setTextSize(1, 1);
                    PrinterDriver.boldOn();

                    // While bold is on, the heading is framed by receipt.dashLine above and below.
                    PrinterDriver.print(String.format("%s", receipt.dashLine));
                    PrinterDriver.print(String.format("%s", "ENVIO REMESAS"));
                    PrinterDriver.print(String.format("%s", receipt.dashLine));

                    PrinterDriver.boldOff();
                    PrinterDriver.newLine();
                    PrinterDriver.alignLeft();

                    // "%-10s %21s" left-justifies the label in 10 characters and right-justifies
                    // the value in 21, giving 32 characters, e.g. "Fecha:" plus 4 spaces, one
                    // space, then a 10-character date padded by 11 spaces on the left. Values
                    // longer than 21 characters are not cut and make the line wider.
                    PrinterDriver.print(String.format("%-10s %21s", "Codigo:", receipt.authCode));
                    PrinterDriver.print(String.format("%-10s %21s", "Fecha:", receipt.date));

                    PrinterDriver.newLine();
                    PrinterDriver.boldOn();

                    PrinterDriver.print(String.format("%s", "QUIEN ENVIA"));

                    PrinterDriver.boldOff();
                    PrinterDriver.print(String.format("%-10s %21s", "Nombre:", receipt.senderFirstName));
                    PrinterDriver.print(String.format("%-10s %21s", "Apellido:", receipt.senderLastName));
                    PrinterDriver.print(String.format("%-10s %21s", "Pais:", receipt.senderCountry));

                    PrinterDriver.newLine();
                    PrinterDriver.boldOn();

                    PrinterDriver.print(String.format("%s", "QUIEN RECIBE"));

                    PrinterDriver.boldOff();
                    PrinterDriver.print(String.format("%-10s %21s", "Nombre:", receipt.receiverFirstName));
                    PrinterDriver.print(String.format("%-10s %21s", "Apellido:", receipt.receiverLastName));
                    PrinterDriver.print(String.format("%-10s %21s", "Telefono:", receipt.receiverPhone));
                    PrinterDriver.print(String.format("%-10s %21s", "Pais:", receipt.receiverCountry));

                    PrinterDriver.newLine();
                    PrinterDriver.boldOn();

                    PrinterDriver.print(String.format("%s", "IMPORTE ENVIO"));

                    PrinterDriver.boldOff();
                    // "%31s" right-aligns the amount in 31 characters, one fewer than the labelled
                    // lines.
                    PrinterDriver.print(String.format("%31s", receipt.senderAmount));

                    PrinterDriver.newLine();
                    PrinterDriver.boldOn();

                    PrinterDriver.print(String.format("%s", "IMPORTE RECEPCION"));

                    PrinterDriver.boldOff();
                    PrinterDriver.print(String.format("%31s", receipt.receiverAmount));
                    // Alignment returns to center for the star line and the closing message.
                    PrinterDriver.alignCenter();

                    PrinterDriver.newLine();
                    PrinterDriver.print(String.format("%s", receipt.starLine));
                    PrinterDriver.newLine();

                    PrinterDriver.print(String.format("%s", "Gracias por preferirnos!"));

                    // Four blank lines end the receipt, after which flush sends the job.
                    PrinterDriver.newLine();
                    PrinterDriver.newLine();
                    PrinterDriver.newLine();
                    PrinterDriver.newLine();
                    PrinterDriver.flush(AppHelper.bluetoothManager);
                }
            }
        }
    }
}
