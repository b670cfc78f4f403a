package app.ui.color;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.MultiTargetListener;

import com.renvinor.app.R;

import java.util.ArrayList;

/**
 * The theme colour picker: a grid of colour squares in an AlertDialog. A tap marks a colour; OK
 * hands the marked colour to the listener, Cancel only closes. The caller builds the dialog from
 * contentView, the texts and the adapter.
 */
public final class ColorPickerHelper {

    public final Context context;
    public final int columns;
    public final int shape;
    public final ArrayList colors;
    public final MultiTargetListener listener;
    public final RecyclerView recyclerView;
    public final View contentView;
    public final CharSequence title;
    public final CharSequence positiveText;
    public final CharSequence negativeText;
    public ColorAdapter adapter;
    public AlertDialog dialog;
    /** The marked colour, -1 until one is tapped. */
    public int selectedColor;

    public ColorPickerHelper(Context context, int columns, int selectedColor, int shape,
                             ArrayList colors, MultiTargetListener listener) {
        this.context = context;
        this.columns = columns;
        this.selectedColor = selectedColor;
        this.shape = shape;
        this.colors = colors;
        this.listener = listener;
        this.recyclerView = new RecyclerView(context);
        this.contentView = recyclerView;
        this.title = context.getText(R.string.style);
        this.positiveText = context.getText(R.string.ok);
        this.negativeText = context.getText(R.string.cancel);
    }
}
