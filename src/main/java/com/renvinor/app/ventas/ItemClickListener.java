/*
 * Click handler bound to one row that forwards the row's position and Bet to the listener held by
 * a SalesAdapter. The adapter's listener is read when the click happens, not when this handler is
 * built, so a listener set after binding still gets the click; while it is null the tap does
 * nothing.
 */
package com.renvinor.app.ventas;

import android.view.View;

import app.ticket.Bet;

public final class ItemClickListener implements View.OnClickListener
{
    public final int type;
    public final SalesAdapter adapter;
    public final Bet item;
    public final int position;

    public ItemClickListener(SalesAdapter adapter, Bet item, int position, int type)
    {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Bet item = this.item;
        int position = this.position;
        SalesAdapter adapter = this.adapter;
        // Every type value, 0 or otherwise, calls onItemClick with the same position and bet.
        switch(type)
        {
            case 0:
                OnItemActionListener listener = adapter.listener;
                if(listener != null) {
                    listener.onItemClick(position, item);
                    return;
                }
                break;
            default:
                OnItemActionListener listener2 = adapter.listener;
                if(listener2 != null) {
                    listener2.onItemClick(position, item);
                    return;
                }
                break;
        }
    }
}
