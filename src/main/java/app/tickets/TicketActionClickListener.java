/*
 * Handles the buttons of the tickets screen, with the type given at construction choosing the
 * action: 0 closes the fragment, 1 reloads its tickets, 2 prints a report of the visible tickets
 * when the printer is ready and at least one is a winner, and any other value exports those
 * tickets as a PDF and shares it. The fragment supplies the ticket list, the date text and the
 * printing and reload calls, so one instance is built per button.
 */
package app.tickets;

import android.os.Build;
import android.view.View;

import app.printing.SalesReportPdf;
import app.tls.AppLogger;
import utils.AppUtils;

import com.renvinor.app.R;
import com.renvinor.app.helper.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public final class TicketActionClickListener implements android.view.View.OnClickListener {

    public final int type;
    public final TicketsFragment fragment;

    public TicketActionClickListener(TicketsFragment fragment, int classId) {
        this.type = classId;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        TicketsFragment fragment;
        TicketsFragment fragment2;
        ArrayList chunk;
        int DEFAULT_INDEX ;

        switch (type) {
            case 0 :
                DEFAULT_INDEX = TicketsFragment.DEFAULT_INDEX;
                fragment2 = this.fragment;
                fragment2.dismiss();
                break;
            case 1 :
                DEFAULT_INDEX = TicketsFragment.DEFAULT_INDEX;
                fragment2 = this.fragment;
                fragment2.reloadTickets();
                break;
            case 2 :
                DEFAULT_INDEX = TicketsFragment.DEFAULT_INDEX;
                fragment = this.fragment;
                // When the printer is not ready the click does nothing and shows no message.
                if(AppHelper.isPrinterReady()) {
                    chunk = fragment.visibleTickets;
                    int i = 0;
                    // Counts tickets with status 2, the value the adapter labels with
                    // ticket_estatus_ganador; for example statuses 1, 2 and 3 give a count of 1.
                    for (Ticket ticket : (ArrayList<Ticket>) chunk) {
                        int j = ticket.status == 2 ? 1 : 0;
                        if (j != 0)
                            ++i;
                    }

                    if (i == 0) {
                        AppLogger.showAlert(AppHelper.currentActivity,
                                        "No " + AppUtils.getString(R.string.ticketes_ganadores));
                    } else {
                        // The full visible list is passed, not just the winners; the count only
                        // decides between the alert and printing.
                        fragment.printReport(chunk);
                    }
                }
                break;

            default :
                java.io.File file;
                SalesReportPdf printerPdf;
                TicketsFragment fragment3 = this.fragment;
                // The report takes the trimmed text of the date field and the currently visible
                // tickets.
                printerPdf = new SalesReportPdf(
                        fragment3.dateInput.getText().toString().trim(),
                        fragment3.visibleTickets);
                // The file name is fixed, so each export overwrites the previous tickets.pdf in
                // the export directory.
                file = new File(AppUtils.getExportDir(), "tickets.pdf");
                try {
                    OutputStream stream;
                    // Files.newOutputStream needs API 26, so older devices fall back to
                    // FileOutputStream; both write the same file.
                    if (Build.VERSION.SDK_INT >= 26) {
                        stream = Files.newOutputStream(file.toPath());
                    } else {
                        stream = new FileOutputStream(file);
                    }
                    // The stream is closed even if the write throws; the PDF document is closed
                    // when the export ends, whether or not the write succeeds.
                    try {
                        printerPdf.pdfDocument.writeTo(stream);
                    } finally {
                        stream.close();
                    }
                    // Sharing happens only after the stream is closed and the file is present.
                    if (file.exists()) {
                        AppUtils.shareFile(file, AppHelper.currentActivity);
                    }
                    break;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    AppLogger.logException(exception);
                    AppLogger.showToast(exception.getMessage());
                    break;
                } finally {
                    printerPdf.pdfDocument.close();
                }
        }
    }
}
