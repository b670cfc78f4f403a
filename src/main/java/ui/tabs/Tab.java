package ui.tabs;

import android.graphics.drawable.Drawable;

/**
 * A tab's icon, text and position.
 */
public abstract class Tab {

    public Drawable icon;
    public CharSequence text;
    public int position;
}
