package app.printer;

// Listener for the result of a printer connection.
public interface PrintJob {
    /**
     * Called by UiTask kind 0 with the job's title as title.
     */
    void onConnect(String title, String adapter, boolean success);
}
