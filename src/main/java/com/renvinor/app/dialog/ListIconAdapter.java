/*
 * RecyclerView adapter that shows ListIconItem rows, each with text and an icon, and passes row
 * taps to one optional listener. setItems replaces the contents and triggers a full rebind.
 * onBindViewHolder then fills each recycled ViewHolder and attaches the click handler.
 */
package com.renvinor.app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import com.renvinor.app.helper.Theme;

import java.util.ArrayList;
import java.util.List;

public class ListIconAdapter extends RecyclerView.Adapter<ListIconAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ListIconItem item, int position);
    }

    /**
     * Must hold only ListIconItem objects, because onBindViewHolder casts each entry and any other
     * type throws ClassCastException when its row binds.
     */
    public List items = new ArrayList<>();
    public OnItemClickListener clickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not shown until setItems is called again.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txv_text;
        public ImageView image;
        public View lyt_parent;

        public ViewHolder(View v) {
            super(v);
            txv_text = v.findViewById(R.id.text);
            image = v.findViewById(R.id.image);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_simple_list_icon_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ListIconItem item = (ListIconItem) items.get(position);
        holder.txv_text.setText(item.getName());
        holder.image.setImageResource(item.getIcon());
        Theme.tintSrc(holder.image);
        // The listener is read at tap time, so a listener set after binding still receives clicks,
        // and with a null listener a tap does nothing.
        holder.lyt_parent.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onItemClick(view, item, position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
