/*
 * Looks up the row's parent layout, name view and nine number TextViews once, when the holder is
 * created, so BraridorAdapter can rebind them without searching again. Each id must exist in
 * numerologia_item; a missing one leaves its field null and binding that row throws
 * NullPointerException.
 */
package app.braridor;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.renvinor.app.R;

/**
 * Holds the name view and nine number chips for one braridor row. Chip n shows the item's n-th
 * number.
 */
public final class BraridorViewHolder extends RecyclerView.ViewHolder {

    public final View parentLayout;
    public final TextView nameView;
    public final TextView numberView1;
    public final TextView numberView2;
    public final TextView numberView3;
    public final TextView numberView4;
    public final TextView numberView5;
    public final TextView numberView6;
    public final TextView numberView7;
    public final TextView numberView8;
    public final TextView numberView9;

    public BraridorViewHolder(View view) {
        super(view);

        // BraridorAdapter puts the row's click listener on this view, so a tap anywhere in the row
        // counts.
        parentLayout = view.findViewById(R.id.lyt_parent);
        nameView = view.findViewById(R.id.nombre);
        numberView1 = view.findViewById(R.id.numero1);
        numberView2 = view.findViewById(R.id.numero2);
        numberView3 = view.findViewById(R.id.numero3);
        numberView4 = view.findViewById(R.id.numero4);
        numberView5 = view.findViewById(R.id.numero5);
        numberView6 = view.findViewById(R.id.numero6);
        numberView7 = view.findViewById(R.id.numero7);
        numberView8 = view.findViewById(R.id.numero8);
        numberView9 = view.findViewById(R.id.numero9);
    }
}
