package app.ui.color;

import android.content.Context;

import java.util.ArrayList;

/**
 * The colours offered by the theme colour picker, filled by its caller, and the context the
 * picker is built in.
 */
public final class ColorPalette {

    public final Context context;
    public final ArrayList colors = new ArrayList();

    public ColorPalette(Context context) {
        this.context = context;
    }
}
