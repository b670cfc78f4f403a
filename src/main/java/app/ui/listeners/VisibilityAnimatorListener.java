/*
 * Relays an animator's lifecycle to its l_2 owner. At start it passes View.VISIBLE and hideOnEnd
 * to owner.s.a, sets owner.r to 1 and stores the animator in owner.l. At end it resets r to 0 and
 * l to null and, unless the run was cancelled, passes INVISIBLE, or GONE when hideOnEnd is set.
 */
package app.ui.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.ui.listeners.l_2;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public boolean cancelled;
    public final boolean hideOnEnd;
    public final l_2 owner;
    public final e.f_2 callback;

    public VisibilityAnimatorListener(l_2 owner) {
        this.owner = owner;
        this.hideOnEnd = false;
        this.callback = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled run skips the final
        // visibility call.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.r = 0;
        owner.l = null;
        if (!cancelled) {
            int visibility = hideOnEnd ? View.GONE : View.INVISIBLE;
            owner.s.a(visibility, hideOnEnd);
            if (callback != null) {
                java.util.Objects.requireNonNull(callback.f);
                throw null;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.s.a(View.VISIBLE, hideOnEnd);
        owner.r = 1;
        owner.l = animation;
        // Cleared on each start, so a cancel from an earlier run of a reused listener does not
        // carry over.
        cancelled = false;
    }
}
