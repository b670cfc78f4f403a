/*
 * Feeds a RecyclerView from a list of PaymentItem objects. Items of kind 0 become header rows, and
 * items of any other kind become body rows with an amount. getItemViewType maps each item to type
 * 0 or 1. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, telling
 * the two apart by holder class.
 */
package com.renvinor.app.pagosp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ticket.GameCodes;
import app.tls.AppLogger;
import app.tls.AppState;

import com.renvinor.app.R;

import java.util.List;

public final class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int viewType = 1;
    /**
     * Held by reference, not copied, so edits to the caller's list show up after a notify call.
     */
    public final List items;

    @Override
    public final int getItemCount() {
        return items.size();
    }
    @Override
    public final int getItemViewType(int p) {
        // Example: an item with kind 2 still yields type 1, the body layout.
        return ((PaymentItem) items.get(p)).kind == 0 ? 0 : viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        PaymentItem o = (PaymentItem) items.get(p);
        if (h instanceof PaymentBodyViewHolder) {
            AppLogger.logDebug("esBody " + o.name);
            PaymentBodyViewHolder hol = (PaymentBodyViewHolder) h;
            // Body rows come only from nonzero kinds, so here the name is always passed through
            // GameCodes.getDisplayName.
            String text = o.kind != 0 ? GameCodes.getDisplayName(o.name) : o.name;
            hol.nameView.setText(text);
            hol.amountView.setText(o.amount);
        } else {
            AppLogger.logDebug("esHead " + o.name);
            PaymentHeadViewHolder hol = (PaymentHeadViewHolder) h;
            String text = o.kind != 0 ? GameCodes.getDisplayName(o.name) : o.name;
            hol.nameView.setText(text);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
        RecyclerView.ViewHolder holder;
        if (t == viewType) {
            View v = LayoutInflater.from(p.getContext()).inflate(R.layout.pagosp_item_body, p, false);
            holder = new PaymentBodyViewHolder(v);
        } else {
            View v = LayoutInflater.from(p.getContext()).inflate(R.layout.pagosp_item_head, p, false);
            // Header rows take the app background colour; body rows keep their layout's own.
            v.setBackgroundColor(AppState.getBackgroundColor());
            holder = new PaymentHeadViewHolder(v);
        }
        return holder;
    }
    public PaymentAdapter(List myDataset) {
        items = myDataset;
    }
}
