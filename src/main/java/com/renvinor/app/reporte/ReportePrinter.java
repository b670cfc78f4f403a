/*
 * Builds a receipt with a bold centred header of the given date and seller name, four labelled
 * totals read from the resumen map, then the current time, and prints it through App.Bluetooth().
 */
package com.renvinor.app.reporte;

import com.draronor.blutu.printer.Printer;
import com.renvinor.app.R;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Co;
import com.renvinor.app.helper.Config;
import com.renvinor.app.model.Vendedor;

import java.util.List;
import java.util.Map;

public class ReportePrinter {

    public String fecha;
    public Map<String, String> resumen;
    public List<Map<String, String>> resumen_diario;
    public List<Map<String, String>> resumen_loterias;

    public ReportePrinter(String fecha, Map<String, String> resumen, List<Map<String, String>> resumen_diario, List<Map<String, String>> resumen_loterias) {
        this.fecha = fecha;
        this.resumen = resumen;
        this.resumen_diario = resumen_diario;
        this.resumen_loterias = resumen_loterias;
    }

    public void print() {
        // Stops before any Printer call when the printer is not ready.
        if (!App.isPrinterReady()) return;

        // Reset runs first, with the configured charset, before any alignment, bold or text is
        // added.
        Printer.reset(Config.getPrinterCharset());
        Printer.center();
        Printer.boldOn();
        Printer.addLine(String.format("%s", fecha));
        Printer.addLine(String.format("%s", Vendedor.nombre()));
        Printer.boldOff();
        Printer.line();

        // Labels are right-aligned to 10 characters and values to 15, so a 6-letter label with
        // 1500 prints four spaces, the label, a space, eleven spaces, then 1500; a key missing
        // from resumen prints as null.
        Printer.addLine(String.format("%10s %15s", Co.get(R.string.ventas), resumen.get("ventas")));
        Printer.addLine(String.format("%10s %15s", Co.get(R.string.premios), resumen.get("premios")));
        Printer.addLine(String.format("%10s %15s", Co.get(R.string.comision), resumen.get("comision")));
        Printer.addLine(String.format("%10s %15s", Co.get(R.string.balance), resumen.get("resultado")));

        Printer.line();
        Printer.line();

        Printer.addLine(String.format("%s", App.time().format("dd/MM/yyy hh:mm aa")));

        Printer.line();
        Printer.line();
        Printer.line();

        Printer.print(App.Bluetooth());
    }
}
