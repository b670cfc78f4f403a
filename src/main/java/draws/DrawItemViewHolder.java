package draws;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

/** Row of sorteo_item: lottery icon or its initials, name and up to four numbers. */
public final class DrawItemViewHolder extends RecyclerView.ViewHolder {
    public final View placeholder;
    public final ImageView icon;
    public final TextView iconLabel;
    public final TextView lotteryName;
    public final TextView number1, number2, number3, number4;

    public DrawItemViewHolder(View view) {
        super(view);
        placeholder = view.findViewById(R.id.lyt_nologo);
        icon = view.findViewById(R.id.logo);
        iconLabel = view.findViewById(R.id.logo_letter);
        lotteryName = view.findViewById(R.id.loteria);
        number1 = view.findViewById(R.id.numero1);
        number2 = view.findViewById(R.id.numero2);
        number3 = view.findViewById(R.id.numero3);
        number4 = view.findViewById(R.id.numero4);
    }
}
