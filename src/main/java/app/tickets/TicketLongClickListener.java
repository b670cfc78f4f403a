/*
 * Long-click handler shared by ticket rows and SalesAdapter rows; the type given at construction
 * decides which adapter class target is cast to, so a type that does not match the adapter throws
 * ClassCastException. It returns true only when that adapter's listener is set, which consumes the
 * long press so Android does not also deliver a click.
 */
package app.tickets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.ventas.OnItemActionListener;
import com.renvinor.app.ventas.SalesAdapter;

public final class TicketLongClickListener implements android.view.View.OnLongClickListener {

    public final int type;
    public final RecyclerView.Adapter target;
    public final Object ticket;
    public final int position;

    public TicketLongClickListener(RecyclerView.Adapter target, Object ticket, int position, int classId) {
        this.type = classId;
        this.target = target;
        this.ticket = ticket;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        OnItemActionListener itemActionListener;
        int position = this.position;
        boolean handled = false;
        RecyclerView.Adapter adapter;
        switch (type) {
            // For ticket rows a long click starts (or extends) the selection when a refresh
            // callback is set; taps then toggle rows while any is selected.
            case 0:
                adapter = this.target;
                RefreshCallback listener = ((TicketAdapter) adapter).listener;
                if (listener != null) {
                    TicketAdapter tickets = (TicketAdapter) adapter;
                    tickets.selectedPosition = position;
                    // For example, long-clicking position 3 while it is unselected stores true and
                    // rebinds row 3, which then shows the checked layout; a second long click
                    // deletes the entry.
                    if (tickets.selectedItems.get(position, false)) tickets.selectedItems.delete(position);
                    else tickets.selectedItems.put(position, true);
                    tickets.notifyItemChanged(position);
                    handled = true;
                }
                return handled;
            // Types 1, 2 and any other value behave alike: they pass the position to the
            // SalesAdapter's listener and report the press as handled.
            case 1:
                adapter = this.target;
                itemActionListener = ((SalesAdapter)adapter).listener;
                if (itemActionListener != null) {
                    itemActionListener.onItemSelected(position);
                    handled = true;
                }
                return handled;
            case 2:
                adapter = this.target;
                itemActionListener = ((SalesAdapter) adapter).listener;
                if (itemActionListener != null) {
                    itemActionListener.onItemSelected(position);
                    handled = true;
                }
                return handled;
            default:
                adapter = this.target;
                itemActionListener = ((SalesAdapter) adapter).listener;
                if (itemActionListener != null) {
                    itemActionListener.onItemSelected(position);
                    handled = true;
                }
                return handled;
        }
    }
}
