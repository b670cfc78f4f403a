/*
 * Holds the views of one provider grid row for RechargeAdapter, which sets the icon image and
 * attaches a click listener to the parent layout on each bind. The lookups run once per inflated
 * row, not on each bind.
 */
package app.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class ProviderViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final LinearLayout parentLayout;

    public ProviderViewHolder(View view) {
        super(view);

        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        icon = view.findViewById(R.id.image);
        parentLayout = view.findViewById(R.id.lyt_parent);
    }

}
