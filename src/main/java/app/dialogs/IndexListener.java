/*
 * Callback interface that receives the position chosen in the simple list dialog.
 */
package app.dialogs;

public interface IndexListener {
    void onIndexSelected(int position);
}
