/*
 * Callback interface that receives the chosen option and its list position.
 */
package app.dialogs;

public interface OptionListener {
    void onOptionSelected(ViewTarget target, int position);
}
