package com.renvinor.app.icons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ItemViewHolder;
import app.printer.ClickDispatcher;

import com.renvinor.app.R;

import java.util.List;

/**
 * The app icons offered in the icon dialog, each shown with its name. A tap goes to
 * ClickDispatcher (kind 4), which asks before the icon is changed; it does so only while a
 * listener is set.
 */
public final class IconsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public final List icons;
    public Object listener;

    public IconsAdapter(List icons) {
        this.icons = icons;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_simple_list_icon_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Icon icon = (Icon) icons.get(position);
        holder.label.setText(icon.name);
        holder.icon.setImageBitmap(icon.getBitmap());
        holder.parentLayout.setOnClickListener(new ClickDispatcher(this, icon, position, 4));
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }
}
