package printing;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;
import com.renvinor.app.model.Seller;

import java.util.List;
import java.util.Map;

import app.tls.AppState;

/**
 * Prints the sales summary of the report screen. resumen holds "ventas", "premios", "comision" and
 * "resultado"; the daily and per-lottery lists are kept as given.
 */
public final class ReportPrinter {

    public final String fecha;
    public final String fechaRequest;
    public final Map resumen;
    public final List resumenDiario;
    public final List resumenLoterias;

    public ReportPrinter(String fecha, String fechaRequest, Map resumen, List resumenDiario, List resumenLoterias) {
        this.fecha = fecha;
        this.fechaRequest = fechaRequest;
        this.resumen = resumen;
        this.resumenDiario = resumenDiario;
        this.resumenLoterias = resumenLoterias;
    }

    public void print() {
        // Nothing is queued when the printer is not ready.
        if (!AppHelper.isPrinterReady()) {
            return;
        }
        PrinterDriver.begin(AppState.getPrinterSettings());
        PrinterDriver.feedLines(2);
        PrinterDriver.alignCenter();
        PrinterDriver.emphasize();
        PrinterDriver.printLine(String.format("%s", Seller.getSellerName()));
        PrinterDriver.printDivider(AppHelper.getPrinterType());

        PrinterDriver.emphasize();
        PrinterDriver.printLine(String.format("%s", AppHelper.getString(R.string.resumen_ventas).toUpperCase()));
        PrinterDriver.setTextSize(1, 1);
        PrinterDriver.printLine(String.format("%s", fecha));
        PrinterDriver.boldOff();
        PrinterDriver.printLine(String.format("%s", "[ " + fechaRequest + " ]"));
        PrinterDriver.printDivider(AppHelper.getPrinterType());

        PrinterDriver.emphasize();
        PrinterDriver.printLine(String.format("%-1s %-12s %15s %1s", "|", AppHelper.getString(R.string.ventas), resumen.get("ventas"), "|"));
        PrinterDriver.printLine(String.format("%-1s %-12s %15s %1s", "|", AppHelper.getString(R.string.premios), resumen.get("premios"), "|"));
        PrinterDriver.printLine(String.format("%-1s %-12s %15s %1s", "|", AppHelper.getString(R.string.comision), resumen.get("comision"), "|"));
        PrinterDriver.printLine(String.format("%-1s %-12s %15s %1s", "|", AppHelper.getString(R.string.balance), resumen.get("resultado"), "|"));
        PrinterDriver.printDivider(AppHelper.getPrinterType());

        PrinterDriver.feedLines(4);
        PrinterDriver.send(AppHelper.bluetoothManager);
    }
}
