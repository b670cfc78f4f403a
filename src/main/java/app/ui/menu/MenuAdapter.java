package app.ui.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.ItemViewHolder;
import app.dialogs2.MainRefreshListener;
import app.printer.ClickDispatcher;
import app.tls.AppState;

import com.renvinor.app.R;

import java.util.ArrayList;

/**
 * Grid of the main screen's bottom sheet. A tap on a tile goes to ClickDispatcher (kind 1), which
 * closes the sheet through listener.activity and runs the tile's action.
 */
public final class MenuAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public ArrayList<MenuEntry> items = new ArrayList<>();
    public MainRefreshListener listener;

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_simple_list_icon_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MenuEntry entry = items.get(position);
        holder.label.setText(entry.label);
        holder.icon.setImageResource(entry.iconResId);
        holder.icon.setColorFilter(AppState.getThemeColor());
        holder.parentLayout.setOnClickListener(new ClickDispatcher(this, entry, position, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
