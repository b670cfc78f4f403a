/*
 * Base RecyclerView adapter for lists of Bet rows that tracks which rows are selected. Bets whose
 * enabled flag is set count as not selectable: they get view type 0 and toggleSelectAll skips
 * them, while other bets get type 1. Selection is stored as positions, so the getSelected methods
 * map positions back to items and rely on the list not having shifted since selecting. Subclasses
 * build the rows and call bindSelection to paint the state.
 */
package com.renvinor.app.ventas;

import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ticket.Bet;
import app.tls.AppState;
import utils.AppUtils;

import java.util.ArrayList;

public abstract class SelectableVentaAdapter extends RecyclerView.Adapter
{
    public final int viewType;
    public final ArrayList<Bet> items;
    /**
     * getSelectedCount returns size(), so a deselected position must be removed rather than set to
     * false.
     */
    public final SparseBooleanArray selectedPositions;
    public final RecyclerView recyclerView;
    /**
     * -1 means no pending row; bindSelection resets it to -1 once the row at that index is bound.
     */
    public int pendingIndex;
    public OnItemActionListener listener;

    public SelectableVentaAdapter(RecyclerView recycler)
    {
        this.viewType = 1;
        this.items = new ArrayList<>();
        this.selectedPositions = new SparseBooleanArray();
        this.pendingIndex = -1;
        this.listener = null;
        this.recyclerView = recycler;
    }


    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position)
    {
        Bet item = (items.get(position));
        if (item.enabled) return 0;
        else return viewType;

    }

    public final int getSelectedCount()
    {
        return selectedPositions.size();
    }

    public final Bet getItem(int position)
    {
        return items.get(position);
    }

    public final ArrayList<Bet> getUnselectedItems()
    {
        ArrayList<Bet> jugadas = new ArrayList<>();
        for (Bet jugada : items) {
            if (jugada.enabled) continue;
            jugadas.add(jugada);
        }
        return jugadas;
    }

    public final ArrayList<Bet> getSelectableItems()
    {
        ArrayList<Bet> jugadas = new ArrayList<>();
        for (Bet jugada : items) {
            if (jugada.enabled || jugada.isSpecial()) continue;
            jugadas.add(jugada);
        }
        return jugadas;
    }

    public final ArrayList<Bet> getSelectedItems()
    {
        ArrayList<Bet> arrayList = new ArrayList<>();
        // keyAt walks keys in ascending order, so items come back in list order, e.g. selecting 4
        // and then 1 returns items 1 and 4.
        for (int i = 0; i < selectedPositions.size(); i++) {
            arrayList.add(getItem(selectedPositions.keyAt(i)));
        }
        return arrayList;
    }

    public final ArrayList<Integer> getSelectedKeys()
    {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            arrayList.add(selectedPositions.keyAt(i));
        }
        return arrayList;
    }

    public final void toggleSelectAll()
    {
        // Example: 5 items with 2 enabled give 3 selectable; if 3 were selected the method leaves
        // all cleared, otherwise it selects those 3. With no selectable items and none selected it
        // ends empty.
        int total = getSelectedCount();

        selectedPositions.clear();
        notifyDataSetChanged();

        int count = getItemCount();

        int selectable = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).enabled) {
                // skip non-selectable item
            } else {
                selectable++;
            }
        }

        // 👉 If everything selectable already selected → clear (done above)
        if (total == selectable) {
            return;
        }

        // 👉 Otherwise → select all selectable items
        for (int i = 0; i < count; i++) {
            if (getItem(i).enabled) {
                // skip non-selectable item
            } else {
                selectedPositions.put(i, true);
                notifyItemChanged(i);
            }
        }
    }

    public final void bindSelection(VentaItemViewHolder holder, int position)
    {
        boolean selected = selectedPositions.get(position, false);
        View itemView = holder.parentLayout;
        if (selected) {
            itemView.setBackgroundColor(AppUtils.withAlpha(AppState.getThemeColor(), 0.7F));
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (pendingIndex == position) {
            pendingIndex = -1;
        }
    }
}
