/*
 * Holds the three text views of a bet row, looked up by id when the holder is built.
 * ResultsAdapter fills them with the number, the converted amount and the formatted prize of one
 * BetEntry.
 */
package app.results;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.renvinor.app.R;

public final class NumberViewHolder extends RecyclerView.ViewHolder {
    public final TextView amountText;
    public final TextView numberText;
    public final TextView prizeText;

    public NumberViewHolder(View view) {
        super(view);
        this.numberText = (TextView)view.findViewById(R.id.numero);
        this.amountText = (TextView)view.findViewById(R.id.monto);
        this.prizeText = (TextView)view.findViewById(R.id.premio);
        view.findViewById(R.id.lyt_parent);
    }
}
