/*
 * Looks up a ticket row's child views once when the row is inflated, so TicketAdapter can set
 * text, icons and visibility on each bind without searching the layout again.
 */
package app.tickets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

public final class TicketViewHolder extends RecyclerView.ViewHolder {

    public final TextView amountView;
    public final TextView dateView;
    public final TextView timeView;
    public final ImageView checkedImage, statusImage;
    public final ImageView typeImage;
    public final RelativeLayout checkedLayout, statusLayout;
    public final View parentView;
    public final TextView numberView;

    public TicketViewHolder(View view) {
        super(view);
        // Each cast requires the layout to use the matching widget type; a mismatch throws
        // ClassCastException here, and a missing id leaves the field null.
        this.numberView = (TextView)view.findViewById(R.id.numero);
        this.amountView = (TextView)view.findViewById(R.id.monto);
        this.dateView = (TextView)view.findViewById(R.id.fecha);
        this.timeView = (TextView)view.findViewById(R.id.hora);
        this.statusImage = (ImageView)view.findViewById(R.id.image_status);
        this.checkedImage = (ImageView)view.findViewById(R.id.image_checked);
        ImageView checkedImage2 = (ImageView)view.findViewById(R.id.image_checked2);
        this.typeImage = (ImageView)view.findViewById(R.id.image_tipo);
        this.checkedLayout = (RelativeLayout)view.findViewById(R.id.lyt_image_checked);
        this.statusLayout = (RelativeLayout)view.findViewById(R.id.lyt_image_status);
        // parentView receives the click and long-click listeners and the activated state that
        // marks a selected row.
        this.parentView = view.findViewById(R.id.lyt_parent);
    }
}
