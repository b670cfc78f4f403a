package app.dialogs2;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.renvinor.app.R;

import app.adapter.i0_2;
import app.adapter.w_2;

/**
 * Drawer listener that keeps the toolbar's drawer arrow in step with the drawer.
 */
public final class DrawerToggleHelper
implements v0.c_2 {

    public final e.c_2 toggleDelegate;
    public final DrawerLayout drawerLayout;
    public final int openStringRes;
    public final int closeStringRes;
    public final f.d_2 arrowDrawable;
    public boolean flagged;

    /**
     * The delegate comes from the first available source, tried in order: the toolbar, then the
     * activity's own delegate, then the activity itself.
     */
    public DrawerToggleHelper(Activity activity, DrawerLayout drawerView, Toolbar toolbar) {
        this.flagged = false;

        if (toolbar != null) {
            this.toggleDelegate = new androidx.activity.result.d_2(toolbar);
            toolbar.setNavigationOnClickListener(new e.b_2(0, this));
        } else if (activity instanceof e.d_2) {
            i0_2 delegateImpl = (i0_2) ((e.p_2) (e.d_2) activity).o();
            this.toggleDelegate = new w_2(delegateImpl, 3);
        } else {
            this.toggleDelegate = new e.f_2(0, activity);
        }

        this.drawerLayout = drawerView;
        this.openStringRes = R.string.navigation_drawer_open;
        this.closeStringRes = R.string.navigation_drawer_close;
        // The drawable is built from the chosen delegate, so it must be created after that choice.
        this.arrowDrawable = new f.d_2(this.toggleDelegate.e());
        this.toggleDelegate.p();
    }

    @Override
    public void a(View view) {
        // A fully open drawer sets offset 1 and the close label. A fully closed drawer, below,
        // sets offset 0 and the open label.
        this.setIndicatorOffset(1.0f);
        this.toggleDelegate.a(this.closeStringRes);
    }

    @Override
    public void b() {}

    @Override
    public void c(float slideOffset) {
        // The offset is clamped to 0..1. For example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        this.setIndicatorOffset(Math.min(1.0f, Math.max(0.0f, slideOffset)));
    }

    @Override
    public void d(View view) {
        this.setIndicatorOffset(0.0f);
        this.toggleDelegate.a(this.openStringRes);
    }

    public final void setIndicatorOffset(float position) {
        f.d_2 drawable = this.arrowDrawable;
        // The direction flag only changes when the drawer is fully open or fully closed.
        block2 : {
            boolean flip;
            if (position == 1.0f) {
                flip = true;
            } else {
                if (position != 0.0f) break block2;
                flip = false;
            }
            if (drawable.i != flip) {
                drawable.i = flip;
                drawable.invalidateSelf();
            }
        }
        // The drawable is invalidated only when the stored offset changes, which avoids redraws
        // for repeated values.
        if (drawable.j != position) {
            drawable.j = position;
            drawable.invalidateSelf();
        }
    }
}
