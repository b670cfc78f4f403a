/*
 * RecyclerView adapter for plain text rows backed by ListItem objects. It highlights selected rows
 * and passes taps to one optional listener. Either setItems overload replaces the list and forces
 * a full rebind, after which onBindViewHolder styles each row from the item's selected flag.
 */
package com.renvinor.app.dialog;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder>{


    public interface OnItemClickListener {
        void onItemClick(View view, ListItem item, int position);
    }

    public List items = new ArrayList<>();

    public OnItemClickListener clickListener;

    public ListItemAdapter() {
        items = new ArrayList<>();
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyChanged();
    }
    /**
     * Wraps each string in a new ListItem in array order, and an empty array leaves the list
     * empty.
     */
    public void setItems(String[] items) {
        this.items.clear();
        for (int i = 0; i < items.length; i++) {
            this.items.add(new ListItem(items[i]));
        }
        notifyChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_simple_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Entries must be ListItem objects, because this cast throws for any other type.
        final ListItem item = (ListItem) items.get(position);
        holder.txv_text.setText(item.getName());
        holder.lyt_parent.setOnClickListener(view -> {
            // Passes the position captured when this row was last bound; setItems rebinds the
            // rows, so the value is current again after a full replace.
            if (clickListener != null) clickListener.onItemClick(view,item, position);
        });
        // Both branches set the typeface and the background because recycled views keep the
        // previous row's styling. Without the else branch, a reused view could stay bold or
        // highlighted.
        if (item.isSelected()){
            holder.txv_text.setTypeface(null, Typeface.BOLD);
            holder.lyt_parent.setBackgroundResource(R.color.custom_primary);
        } else {
            holder.txv_text.setTypeface(null, Typeface.NORMAL);
            holder.lyt_parent.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txv_text;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txv_text = v.findViewById(R.id.text);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }
}
