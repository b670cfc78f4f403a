package draws;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;

/** Row of sorteo_item_argentina: name, nineteen prizes and the twentieth in the footer. */
public final class ArgentinaDrawViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView number1, number2, number3, number4, number5, number6, number7, number8, number9, number10;
    public final TextView number11, number12, number13, number14, number15, number16, number17, number18, number19;
    public final TextView footer;

    public ArgentinaDrawViewHolder(View view) {
        super(view);
        name = view.findViewById(R.id.loteria);
        number1 = view.findViewById(R.id.pr01);
        number2 = view.findViewById(R.id.pr02);
        number3 = view.findViewById(R.id.pr03);
        number4 = view.findViewById(R.id.pr04);
        number5 = view.findViewById(R.id.pr05);
        number6 = view.findViewById(R.id.pr06);
        number7 = view.findViewById(R.id.pr07);
        number8 = view.findViewById(R.id.pr08);
        number9 = view.findViewById(R.id.pr09);
        number10 = view.findViewById(R.id.pr10);
        number11 = view.findViewById(R.id.pr11);
        number12 = view.findViewById(R.id.pr12);
        number13 = view.findViewById(R.id.pr13);
        number14 = view.findViewById(R.id.pr14);
        number15 = view.findViewById(R.id.pr15);
        number16 = view.findViewById(R.id.pr16);
        number17 = view.findViewById(R.id.pr17);
        number18 = view.findViewById(R.id.pr18);
        number19 = view.findViewById(R.id.pr19);
        footer = view.findViewById(R.id.pr20);
    }
}
