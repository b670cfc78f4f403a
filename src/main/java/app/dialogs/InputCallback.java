/*
 * Callback interface that receives the text entered in an input dialog.
 */
package app.dialogs;

public interface InputCallback {
    void onTextEntered(String text);
}
