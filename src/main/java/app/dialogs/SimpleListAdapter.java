package app.dialogs;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.printer.ClickDispatcher;
import app.tls.AppState;

import com.renvinor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of DialogManager's two simple lists. Mode 0 is the option list: ViewTarget rows with an
 * icon, a tap goes to ClickDispatcher kind 2. Mode 1 is the index list: ComboItem rows, the
 * checked one in bold, a tap goes to ClickDispatcher kind 3. Taps count only while a listener
 * is set.
 */
public final class SimpleListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public final int mode;
    public final ArrayList items = new ArrayList();
    public Object listener;

    public SimpleListAdapter(int mode) {
        this.mode = mode;
    }

    public void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mode == 0 ? R.layout.dialog_simple_list_icon_item : R.layout.dialog_simple_list_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Object item = items.get(position);
        if (mode == 0) {
            ViewTarget target = (ViewTarget) item;
            holder.label.setText(target.title);
            holder.icon.setImageResource(target.icon);
            holder.icon.setColorFilter(AppState.getThemeColor());
            holder.parentLayout.setOnClickListener(new ClickDispatcher(this, target, position, 2));
        } else {
            ComboItem combo = (ComboItem) item;
            holder.label.setText(combo.name);
            holder.label.setTypeface(null, combo.checked ? Typeface.BOLD : Typeface.NORMAL);
            holder.parentLayout.setOnClickListener(new ClickDispatcher(this, combo, position, 3));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
