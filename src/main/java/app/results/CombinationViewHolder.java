package app.results;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.h1_2;

import com.renvinor.app.R;

/**
 * Binds a header row, whose text is the game's display name.
 */
public final class CombinationViewHolder
extends h1_2 {
    public final TextView combinationText;

    public CombinationViewHolder(View view) {
        super(view);
        this.combinationText = (TextView)view.findViewById(R.id.combinacion);
    }
}
