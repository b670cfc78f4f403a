/*
 * Animates a TextView's scale between two scenes. d and g both record scaleX under one key, and k
 * builds a float animator from the recorded start scale to the end scale.
 */
package app.chip;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import k1.p_2;
import k1.w_2;

public final class TextScaleTransition extends p_2 {

  private void captureValues(w_2 transitionValues) {
    View view = transitionValues.b;
    if (view instanceof TextView) {
      TextView textView = (TextView) view;
      float scaleX = textView.getScaleX();

      // Only scaleX is recorded; scaleY is not captured.
      transitionValues.a.put("android:textscale:scale", Float.valueOf(scaleX));
    }
  }

  @Override
  public final void d(w_2 transitionValues) {
    captureValues(transitionValues);
  }

  @Override
  public final void g(w_2 transitionValues) {
    captureValues(transitionValues);
  }

  @Override
  public final Animator k(ViewGroup sceneRoot, w_2 startValues, w_2 endValues) {
    if (startValues == null || endValues == null) {
      return null;
    }
    View view = startValues.b;
    if (!(view instanceof TextView) || !(endValues.b instanceof TextView)) {
      return null;
    }
    TextView terminalView = (TextView) endValues.b;
    HashMap startMap = startValues.a;
    HashMap endMap = endValues.a;

    // A missing value counts as 1.0, so when neither side recorded a scale the two match and no
    // animator is made.
    float startScale = 1.0F;

    if (startMap.get("android:textscale:scale") != null) {
      startScale = (Float) startMap.get("android:textscale:scale");
    }

    float endScale = 1.0F;

    if (endMap.get("android:textscale:scale") != null) {
      endScale = (Float) endMap.get("android:textscale:scale");
    }

    // Example: a start of 0.8 and an end of 1.0 give an animator over 0.8 to 1.0, built with the
    // end TextView. Equal scales return null.
    if (startScale == endScale) {
      return null;
    }

    ValueAnimator animator = ValueAnimator.ofFloat(new float[]{startScale, endScale});
    animator.addUpdateListener(new i1.b_2(this, 1, terminalView));
    return animator;
  }
}
