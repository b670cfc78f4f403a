/*
 * Keeps a DrawerArrowDrawable's progress and the navigation button's content description in step
 * with a DrawerLayout. The constructor picks where the icon and description go: a given toolbar,
 * whose navigation click is wired to toggle, or else the activity's own delegate, or else the
 * framework action bar. Slide events feed a clamped offset into setIndicatorOffset. Open and close
 * events pin the offset to 1 or 0 and swap the description, so it always names the action a tap
 * would take next.
 */
package app.dialogs2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renvinor.app.R;

/**
 * Drawer listener that keeps the toolbar's drawer arrow in step with the drawer.
 */
public final class DrawerToggleHelper
implements DrawerLayout.DrawerListener {

    /**
     * Target for the indicator and description; fixed by the constructor's choice.
     */
    public final ActionBarDrawerToggle.Delegate toggleDelegate;
    public final DrawerLayout drawerLayout;
    /**
     * Description set once the drawer has closed, naming the opening action.
     */
    public final int openStringRes;
    /**
     * Description set once the drawer is open, naming the closing action.
     */
    public final int closeStringRes;
    /**
     * Progress runs from 0 (drawer closed) to 1 (drawer open).
     */
    public final DrawerArrowDrawable arrowDrawable;
    public boolean flagged;

    public DrawerToggleHelper(Activity activity, DrawerLayout drawerView, Toolbar toolbar) {
        this.flagged = false;

        // A toolbar takes precedence even when the activity also provides a delegate.
        if (toolbar != null) {
            this.toggleDelegate = new ToolbarDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        } else if (activity instanceof ActionBarDrawerToggle.DelegateProvider) {
            this.toggleDelegate = ((ActionBarDrawerToggle.DelegateProvider) activity).getDrawerToggleDelegate();
        } else {
            // Fallback that uses the activity's framework ActionBar; each of its methods handles a
            // missing bar itself.
            this.toggleDelegate = new FrameworkDelegate(activity);
        }

        this.drawerLayout = drawerView;
        this.openStringRes = R.string.navigation_drawer_open;
        this.closeStringRes = R.string.navigation_drawer_close;
        // Built with the delegate's themed context, so the arrow follows the bar's theme rather
        // than the activity's.
        this.arrowDrawable = new DrawerArrowDrawable(this.toggleDelegate.getActionBarThemedContext());
        this.toggleDelegate.getThemeUpIndicator();
    }

    @Override
    public void onDrawerOpened(View view) {
        // Forces full progress on open, so the arrow reaches its end even if the last slide event
        // reported slightly less.
        this.setIndicatorOffset(1.0f);
        this.toggleDelegate.setActionBarDescription(this.closeStringRes);
    }

    @Override
    public void onDrawerStateChanged(int newState) {}

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        // Clamps to 0..1, for example 1.02 to 1.0 and -0.01 to 0.0. This lets the exact end checks
        // in setIndicatorOffset see the ends.
        this.setIndicatorOffset(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public void onDrawerClosed(View view) {
        this.setIndicatorOffset(0.0f);
        this.toggleDelegate.setActionBarDescription(this.openStringRes);
    }

    public final void setIndicatorOffset(float position) {
        DrawerArrowDrawable drawable = this.arrowDrawable;
        // The direction flag only changes when the drawer is fully open or fully closed.
        block2 : {
            boolean flip;
            if (position == 1.0f) {
                flip = true;
            } else {
                if (position != 0.0f) break block2;
                flip = false;
            }
            drawable.setVerticalMirror(flip);
        }
        // Skips the setter when the progress is unchanged, which saves a redundant update on
        // repeated equal offsets.
        if (drawable.getProgress() != position) {
            drawable.setProgress(position);
        }
    }
    /** The toolbar's navigation button opens the start drawer, or closes it when open. */
    public final void toggle() {
        // isDrawerVisible is also true while the drawer is partly open, so a tap during a slide
        // closes it.
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /** Puts the arrow and its description on a toolbar. */
    static final class ToolbarDelegate implements ActionBarDrawerToggle.Delegate {
        final Toolbar toolbar;
        /**
         * Captured at construction; reported as the theme up indicator even after the navigation
         * icon is replaced.
         */
        final Drawable defaultIcon;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            this.defaultIcon = toolbar.getNavigationIcon();
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            setActionBarDescription(contentDescRes);
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            // Resource id 0 means no description, so the text is cleared instead of looked up.
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(null);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return defaultIcon;
        }

        @Override
        public Context getActionBarThemedContext() {
            return toolbar.getContext();
        }

        @Override
        public boolean isNavigationVisible() {
            // A toolbar's navigation button is treated as visible in every case.
            return true;
        }
    }

    /** Puts the arrow and its description on the activity's framework action bar. */
    static final class FrameworkDelegate implements ActionBarDrawerToggle.Delegate {
        final Activity activity;

        FrameworkDelegate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            // getActionBar is null when the theme has no framework action bar. This method and the
            // others here then do nothing or use a fallback.
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(upDrawable);
                actionBar.setHomeActionContentDescription(contentDescRes);
            }
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeActionContentDescription(contentDescRes);
            }
        }

        @Override
        public Drawable getThemeUpIndicator() {
            // Reads homeAsUpIndicator from the action bar style in the bar's themed context. The
            // TypedArray is recycled after the drawable is taken out.
            TypedArray a = getActionBarThemedContext().obtainStyledAttributes(
                    null, new int[]{android.R.attr.homeAsUpIndicator}, android.R.attr.actionBarStyle, 0);
            Drawable result = a.getDrawable(0);
            a.recycle();
            return result;
        }

        @Override
        public Context getActionBarThemedContext() {
            ActionBar actionBar = activity.getActionBar();
            // Without an action bar the activity itself supplies the context.
            return actionBar != null ? actionBar.getThemedContext() : activity;
        }

        @Override
        public boolean isNavigationVisible() {
            ActionBar actionBar = activity.getActionBar();
            // True only when a bar exists and its display options include DISPLAY_HOME_AS_UP. For
            // example, options with only DISPLAY_SHOW_TITLE set give false.
            return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        }
    }
}
