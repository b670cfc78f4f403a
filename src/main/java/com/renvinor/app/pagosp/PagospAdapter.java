/*
 * Feeds a RecyclerView from a list of PagospItem rows and draws each row as either a group header
 * or a name/amount line. getItemViewType picks the view type from the item's tipo.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it
 * according to the holder's class. The list is held by reference, so its owner changes the rows
 * and then calls notifyChange.
 */
package com.renvinor.app.pagosp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.Theme;
import com.renvinor.app.util.Log;

import java.util.List;

public class PagospAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; the two
     * values must stay distinct.
     */
    public int ITEM_HEAD = 0;
    public int ITEM_BODY = 1;

    /**
     * Raw list whose elements are cast to PagospItem. It is the caller's list object, so clearing
     * or adding to it changes what the adapter shows.
     */
    public List items;

    public PagospAdapter(List items) {
        this.items = items;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any viewType other than ITEM_BODY gets the header layout, tinted with the theme's light
        // color.
        if (viewType == ITEM_BODY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pagosp_item_body, parent, false);
            vh = new PagospAdapter.ViewHolderBody(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pagosp_item_head, parent, false);
            v.setBackgroundColor(Theme.getColorLight());
            vh = new PagospAdapter.ViewHolderHead(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PagospItem item = (PagospItem) items.get(position);
        // The holder's class, not the item, decides which views are filled; header rows show only
        // the name.
        if (holder instanceof ViewHolderBody) {
            Log.w("esBody " + item.nombre);
            final PagospAdapter.ViewHolderBody view = (PagospAdapter.ViewHolderBody) holder;
            view.nombre.setText(item.getNombre());
            view.monto.setText(item.getValor());
        } else {
            Log.w("esHead " + item.nombre);
            final PagospAdapter.ViewHolderHead view = (PagospAdapter.ViewHolderHead) holder;
            view.nombre.setText(item.getNombre());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A tipo of 0 maps to a header; every other value, for example 1, is drawn as a body row.
        return (((PagospItem) items.get(position)).tipo == 0 ? ITEM_HEAD : ITEM_BODY);
    }

    /**
     * Full refresh with no ranges, so every visible row is rebound after the list changes.
     */
    public void notifyChange() {
        notifyDataSetChanged();
    }

    public class ViewHolderBody extends RecyclerView.ViewHolder {
        public TextView nombre;
        public TextView monto;
        public View lyt_parent;

        public ViewHolderBody(View v) {
            super(v);
            nombre = (TextView) v.findViewById(R.id.nombre);
            monto = (TextView) v.findViewById(R.id.monto);
            lyt_parent = (View) v.findViewById(R.id.lyt_parent);
        }
    }

    public class ViewHolderHead extends RecyclerView.ViewHolder {
        public TextView nombre;
        public View lyt_parent;

        public ViewHolderHead(View view) {
            super(view);
            nombre = (TextView) view.findViewById(R.id.nombre);
            lyt_parent = (View) view.findViewById(R.id.lyt_parent);
        }
    }
}
