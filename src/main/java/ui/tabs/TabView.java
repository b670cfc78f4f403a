/*
 * Declares what a tab's view must provide: binding a Tab, initializing, resetting and selecting
 * it, refreshing its text appearance and child views, and reporting its content size. Subclasses
 * supply every behavior.
 */
package ui.tabs;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class TabView extends LinearLayout {

    public static final int UNSET_STATE = 0;

    protected TabView(Context context) {
        super(context);
    }

    public abstract void bindTab(Tab tab);

    public abstract void updateTextAppearance();

    public abstract void resetTab();

    public abstract int getContentHeight();

    public abstract int getContentWidth();

    public abstract void updateViews(TextView label, ImageView icon, boolean textVisible);

    @Override
    abstract public void setSelected(final boolean selected);

    public abstract void initView(Context context);
}
