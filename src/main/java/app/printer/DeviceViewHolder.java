package app.printer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

/**
 * Provide a reference to the type of views you're using (custom ViewHolder)
 */
public final class DeviceViewHolder extends RecyclerView.ViewHolder {
    public final TextView text; public final View parent;

    /**
     * parent is the whole row and receives the click, while text shows the device line.
     */
    public DeviceViewHolder(View view) {
        super(view);

        text = (TextView) view.findViewById(R.id.text);
        parent = view.findViewById(R.id.lyt_parent);
    }
}
