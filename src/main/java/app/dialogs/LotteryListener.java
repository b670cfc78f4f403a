/*
 * Callback interface that receives chosen lottery ids, plus a separate clear signal.
 */
package app.dialogs;

import java.util.ArrayList;

public interface LotteryListener {
    void onItemsChanged(ArrayList selectedIds);

    void onClear();
}
