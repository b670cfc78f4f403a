package app.dialogs;

/**
 * Receives the confirm button of an alert shown through DialogManager.showAlert/showDefaultAlert.
 */
public interface LoginCallback {
    void onConfirm();
}
