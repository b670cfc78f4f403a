/*
 * Static one-line wrappers around platform window-insets calls for system bar appearance, insets
 * animations, inset builders and showing the input method.
 */
package app.ui.dialog;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;

public abstract class WindowInsetsHelper {
   public static void clearLightNavigationBars(WindowInsetsController controller) {
      // setSystemBarsAppearance changes only the bits named in the mask, so passing 0 with mask 16
      // clears that single flag and leaves the other appearance flags alone.
      controller.setSystemBarsAppearance(0, 16);
   }

   public static void clearLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, 8);
   }

   public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
      return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
   }

   public static WindowInsetsAnimation createAnimation(int typeMask, DecelerateInterpolator interpolator, long durationMillis) {
      return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
   }

   public static void noOp() {
   }

   public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
      builder.setInsets(typeMask, insets);
   }

   public static void setLightNavigationBars(WindowInsetsController controller) {
      // Passing the mask as the value too sets that flag; the status-bar pair works the same way
      // with 8.
      controller.setSystemBarsAppearance(16, 16);
   }

   public static void setLightStatusBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(8, 8);
   }

   public static void showIme(WindowInsetsController controller) {
      controller.show(8);
   }
}
