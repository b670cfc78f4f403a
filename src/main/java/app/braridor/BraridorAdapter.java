/*
 * Shows the stored numerologia rows in a RecyclerView, each with a name and up to nine number
 * chips, and passes row taps on to the fragment. The list is read from DatabaseHelper when the
 * adapter is built and can be swapped through the public items field, after which the caller must
 * call notifyDataSetChanged. Each bind hides every chip and then shows one per number. Each row
 * gets a RowClickListener that reads listener only when tapped, so listener may be set after the
 * adapter is attached.
 */
package app.braridor;

import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvinor.app.R;
import app.database.DatabaseHelper;
import app.tls.AppState;

import java.util.ArrayList;

public final class BraridorAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements must be BraridorItem, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    public ArrayList items = DatabaseHelper.getNumerologia();
    /**
     * May stay null, in which case RowClickListener ignores the tap.
     */
    public BraridorCallback listener;

    public BraridorAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.numerologia_item, parent, false);
        return new BraridorViewHolder(view);
    }

    /**
     * The cast assumes the chip background is a GradientDrawable; any other drawable throws
     * ClassCastException.
     */
    public static void tintBackground(TextView view) {
        ((GradientDrawable) view.getBackground()).setColor(AppState.getHeaderColor());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BraridorViewHolder vh = (BraridorViewHolder) holder;
        BraridorItem item = (BraridorItem) items.get(position);
        vh.nameView.setText(item.name);
        // A recycled holder may still show chips from an earlier row, so all nine are hidden
        // before the ones this item needs are shown again.
        vh.numberView1.setVisibility(View.GONE);
        vh.numberView2.setVisibility(View.GONE);
        vh.numberView3.setVisibility(View.GONE);
        vh.numberView4.setVisibility(View.GONE);
        vh.numberView5.setVisibility(View.GONE);
        vh.numberView6.setVisibility(View.GONE);
        vh.numberView7.setVisibility(View.GONE);
        vh.numberView8.setVisibility(View.GONE);
        vh.numberView9.setVisibility(View.GONE);
        GradientDrawable background = (GradientDrawable) vh.numberView1.getBackground();
        background.setColor(AppState.getHeaderColor());
        // Each getNumbers call splits the stored string again, and numbers past the ninth have no
        // chip. For example "3.14.27" gives nrs 3, so chips 3, 2 and 1 are filled and chips 4 to 9
        // stay hidden.
        int nrs = item.getNumbers().size();
        // The checks are independent and run from the ninth chip down, so every chip up to nrs is
        // filled whatever the order.
        if (nrs >= 9) {
            vh.numberView9.setText((String) item.getNumbers().get(8));
            vh.numberView9.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView9);
        }
        if (nrs >= 8) {
            vh.numberView8.setText((String) item.getNumbers().get(7));
            vh.numberView8.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView8);
        }
        if (nrs >= 7) {
            vh.numberView7.setText((String) item.getNumbers().get(6));
            vh.numberView7.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView7);
        }
        if (nrs >= 6) {
            vh.numberView6.setText((String) item.getNumbers().get(5));
            vh.numberView6.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView6);
        }
        if (nrs >= 5) {
            vh.numberView5.setText((String) item.getNumbers().get(4));
            vh.numberView5.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView5);
        }
        if (nrs >= 4) {
            vh.numberView4.setText((String) item.getNumbers().get(3));
            vh.numberView4.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView4);
        }
        if (nrs >= 3) {
            vh.numberView3.setText((String) item.getNumbers().get(2));
            vh.numberView3.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView3);
        }
        if (nrs >= 2) {
            vh.numberView2.setText((String) item.getNumbers().get(1));
            vh.numberView2.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView2);
        }
        if (nrs >= 1) {
            vh.numberView1.setText((String) item.getNumbers().get(0));
            vh.numberView1.setVisibility(View.VISIBLE);
            tintBackground(vh.numberView1);
        }
        // Mode 0 makes RowClickListener treat this adapter as a BraridorAdapter and the position
        // as an index into items.
        vh.parentLayout.setOnClickListener(new RowClickListener(this, position, 0));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
