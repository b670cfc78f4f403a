package app.ui.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Colour squares of the theme picker. Shape 1 draws rounded squares, any other value circles.
 * The marked colour gets a dark border.
 */
public final class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList colors;
    public final Context context;
    public final int shape;
    public final ColorPickerHelper picker;

    public ColorAdapter(ArrayList colors, Context context, int shape, ColorPickerHelper picker) {
        this.colors = colors;
        this.context = context;
        this.shape = shape;
        this.picker = picker;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int color = ((ColorItem) colors.get(position)).color;
        GradientDrawable drawable = new GradientDrawable();
        if (shape == 1) {
            drawable.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        } else {
            drawable.setShape(GradientDrawable.OVAL);
        }
        drawable.setColor(color);
        if (color == picker.selectedColor) {
            drawable.setStroke((int) (3 * context.getResources().getDisplayMetrics().density), Color.DKGRAY);
        }
        holder.itemView.setBackground(drawable);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker.selectedColor = color;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
