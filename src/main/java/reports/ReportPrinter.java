package reports;

import com.renvinor.app.R;
import com.renvinor.app.helper.ApiResponse;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.AppConfig;
import com.renvinor.app.model.Seller;

import app.tls.AppState;
import printing.PrinterDriver;

/**
 * Phone top-up receipt, from the reply's fecha, monto, company, telefono and reference.
 */
public final class ReportPrinter {

    public final String fecha;
    public final String monto;
    public final String operador;
    public final String telefono;
    public final String referencia;

    public ReportPrinter(ApiResponse response) {
        fecha = response.getString("fecha");
        monto = response.getString("monto");
        operador = response.getString("company");
        telefono = response.getString("telefono");
        referencia = response.getString("reference");
    }

    public void print() {
        PrinterDriver.begin(AppState.getPrinterSettings());
        PrinterDriver.alignCenter();
        PrinterDriver.emphasize();
        PrinterDriver.newLine();
        PrinterDriver.printLine(String.format("%s", AppState.getTypeLabel("phone", operador)));
        PrinterDriver.newLine();

        PrinterDriver.alignLeft();
        PrinterDriver.setTextSize(1, 1);
        PrinterDriver.printLine(String.format("%-10s %20s", AppHelper.getString(R.string.agente) + ":", Seller.getSellerName()));
        PrinterDriver.printLine(String.format("%-10s %20s", AppHelper.getString(R.string.fecha) + ":", fecha));
        PrinterDriver.printLine(String.format("%-10s %20s", AppHelper.getString(R.string.operador) + ":", operador));
        PrinterDriver.printLine(String.format("%-10s %20s", AppHelper.getString(R.string.telefono) + ":", telefono));
        PrinterDriver.printLine(String.format("%-10s %20s", AppHelper.getString(R.string.monto) + ":", AppConfig.getCurrencySymbol() + " " + monto));
        PrinterDriver.printLine(String.format("%-5s %25s", AppHelper.getString(R.string.id) + ":", referencia));

        PrinterDriver.feedLines(4);
        PrinterDriver.send(AppHelper.bluetoothManager);
    }
}
