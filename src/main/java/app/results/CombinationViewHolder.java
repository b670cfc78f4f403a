/*
 * Holds the header row's text view. ResultsAdapter fills it with a header BetEntry's drawCode,
 * which ResultsPresenter sets to the game's display name.
 */
package app.results;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.renvinor.app.R;

public final class CombinationViewHolder
extends RecyclerView.ViewHolder {
    public final TextView combinationText;

    public CombinationViewHolder(View view) {
        super(view);
        this.combinationText = (TextView)view.findViewById(R.id.combinacion);
    }
}
