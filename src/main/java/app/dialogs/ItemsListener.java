/*
 * Callback interface for a changed selection list, plus a separate clear signal.
 */
package app.dialogs;

import java.util.ArrayList;

public interface ItemsListener {
    void onItemsChanged(ArrayList selected);

    void onClear();
}
