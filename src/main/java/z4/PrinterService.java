package z4;

/**
 * Told when a full-screen dialog that edits the plays closes, by back (cancel) or after a
 * selection was applied, so the owner can save and refresh its totals.
 */
public interface PrinterService {
    void cancel();
}
