package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.braridor.BraridorAdapter;
import app.braridor.BraridorFragment;
import app.braridor.BraridorItem;
import app.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Text watcher of an input field; the kind names the field. 4: the braridor search field keeps
 * the stored rows whose name starts with the text, ignoring case (BraridorFragment). 5: the amount
 * field of the sale screen (VentaFragment), where the code shows no effect of a change.
 */
public final class InputWatcher implements TextWatcher {

    public final int kind;
    public final Object owner;

    public InputWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (kind != 4) return;
        String value = s.toString().toLowerCase();
        BraridorAdapter adapter = ((BraridorFragment) owner).adapter;
        ArrayList items = new ArrayList();
        for (Object row : DatabaseHelper.getNumerologia()) {
            if (value.isEmpty() || ((BraridorItem) row).name.toLowerCase().startsWith(value)) {
                items.add(row);
            }
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
