/*
 * Row holder that looks up a row's text, image and parent layout views once, so binding a row
 * reuses these references.
 */
package app.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView icon;
    public final View parentLayout;

    public ItemViewHolder(View view) {
        super(view);
        label = view.findViewById(R.id.text);
        icon = view.findViewById(R.id.image);
        parentLayout = view.findViewById(R.id.lyt_parent);
    }
}
