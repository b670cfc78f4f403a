package app.printer;

// Listener for the result of a print job.
public interface PrintJob {
    /**
     * Called by UiTask kind 0 with the job's title as title.
     */
    void onPrintResult(String title, String error, boolean success);
}
