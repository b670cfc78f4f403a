package app.listeners;

import android.view.animation.Animation;

/**
 * Animation listener of the balance sections. Kind 2 is the end of a section's expand animation,
 * after which nothing more happens (the section is already laid out at full height).
 */
public final class AnimationCallbackListener implements Animation.AnimationListener {

    public final int kind;
    public final Object target;

    public AnimationCallbackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
