package draws;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

/** Row of sorteo_item_panama: icon or initials, name and the three prizes. */
public final class PanamaDrawViewHolder extends RecyclerView.ViewHolder {
    public final View placeholder;
    public final ImageView icon;
    public final TextView iconLabel;
    public final TextView name;
    public final TextView number1, number2, number3;

    public PanamaDrawViewHolder(View view) {
        super(view);
        placeholder = view.findViewById(R.id.lyt_nologo);
        icon = view.findViewById(R.id.logo);
        iconLabel = view.findViewById(R.id.logo_letter);
        name = view.findViewById(R.id.loteria);
        number1 = view.findViewById(R.id.numero1);
        number2 = view.findViewById(R.id.numero2);
        number3 = view.findViewById(R.id.numero3);
    }
}
