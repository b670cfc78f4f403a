/*
 * Prints a receipt for a recharge response when its button is tapped, and does nothing if
 * AppHelper reports the printer as not ready. Action 0 builds a DataPlanReceipt from the response
 * and writes a package receipt line by line through PrinterDriver, then sends it over
 * AppHelper.bluetoothManager. Any other action hands the response to ReportPrinter.
 * RechargeCallback uses action 0 and RechargeResultCallback uses action 1.
 */
package app.recharge;

import android.view.View;

import app.printing.DataPlanReceipt;

import app.tls.AppState;
import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import reports.ReportPrinter;
import utils.AppUtils;

public final class ReceiptPrintListener implements View.OnClickListener {
    public final int action;
    public final ApiResponse response;

    public ReceiptPrintListener(ApiResponse response, int action) {
        this.action = action;
        this.response = response;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {

                if (AppHelper.isPrinterReady()) {
                    ApiResponse res = response;

                    // DataPlanReceipt supplies the printed fields. Printing starts with begin and
                    // the current printer settings and ends with send, with alignment, emphasis
                    // and text set between them.
                    DataPlanReceipt item = new DataPlanReceipt(res);
                    String id_ = item.reference;
                    String date_ = item.date;
                    String code_ = item.authCode;
                    String amount_ = item.amount;
                    String plan_ = item.plan;
                    String number_ = item.number;
                    String provider_ = item.provider;

                    // Printing logic...
                    printing.PrinterDriver.begin(AppState.getPrinterSettings());

                    printing.PrinterDriver.alignCenter();
                    printing.PrinterDriver.emphasize();
                    printing.PrinterDriver.newLine();

                    // Title
                    String title_ = AppUtils.getString(R.string.recarga_realizada);
                    printing.PrinterDriver.print(String.format("%s", title_));
                    printing.PrinterDriver.newLine();

                    // Info
                    printing.PrinterDriver.setTextSize(1, 1);
                    printing.PrinterDriver.alignCenter();
                    // toUpperCase uses the default locale and throws NullPointerException if the
                    // receipt has no provider.
                    printing.PrinterDriver.print(String.format("%s", "Paquetito de " + provider_.toUpperCase()));
                    printing.PrinterDriver.newLine();
                    printing.PrinterDriver.alignLeft();
                    // Each row is a left-padded label and a right-aligned value, 31 characters in
                    // all: 10+1+20 here, 15+1+15 for Autorización and 5+1+25 for ID. For example,
                    // "Monto:" pads to 10 and "25.00" is right-aligned in 20. A longer value is
                    // not cut and widens its row.
                    printing.PrinterDriver.print(String.format("%-10s %20s", "Número:", number_));
                    printing.PrinterDriver.print(String.format("%-10s %20s", "Plan:", plan_));
                    printing.PrinterDriver.print(String.format("%-10s %20s", "Monto:", amount_));
                    printing.PrinterDriver.print(String.format("%-15s %15s", "Autorización:", code_));
                    printing.PrinterDriver.print(String.format("%-10s %20s", "Fecha:", date_));
                    printing.PrinterDriver.print(String.format("%-5s %25s", "ID:", id_));
                    printing.PrinterDriver.newLine();

                    // Footer
                    printing.PrinterDriver.alignCenter();
                    printing.PrinterDriver.print(String.format("%s", "¡Gracias por preferirnos!"));

                    printing.PrinterDriver.newLine();
                    printing.PrinterDriver.newLine();
                    printing.PrinterDriver.newLine();
                    printing.PrinterDriver.newLine();

                    printing.PrinterDriver.send(AppHelper.bluetoothManager);

                }
            }
            break;
            default: {

                if (AppHelper.isPrinterReady()) {
                    ReportPrinter instance = new ReportPrinter(response);
                    instance.print();
                }
            }
            break;
        }
    }
}
