/*
 * Routes a click on a report button to the shared ReportFragment, based on the mode fixed at
 * construction; the listener holds the fragment so that it acts on the fragment's state at the
 * moment of the click.
 */
package app.report;

import android.view.View;

import printing.ReportPrinter;

/**
 * One listener class serves every report button. Mode 0 dismisses, 2 prints, and 1 or
 * any other value reloads.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final ReportFragment fragment;

    public ButtonClickListener(ReportFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        ReportFragment reportFragment = this.fragment;
        switch (i) {
            case 0:
                reportFragment.dismiss();
                return;
            case 1:
                reportFragment.loadReport();
                return;
            case 2:
                // Prints whatever the fragment last stored; before any successful response the two
                // dates are null and the three collections are empty.
                new ReportPrinter(reportFragment.fechaDesde, reportFragment.fechaHasta, reportFragment.resumenDiario, reportFragment.detalleVentas, reportFragment.resumenLoterias).print();
                return;
            default:
                reportFragment.loadReport();
                return;
        }
    }
}
