/*
 * Dispatches gesture callbacks to one target object, chosen by mode and cast on every call, so a
 * mismatched target throws ClassCastException. For the ripple layout, down and long-press events
 * keep the F flag that RipplePressRunnable checks before clicking. For the swipe view, a fling is
 * judged from the reported velocity together with the view's own recorded samples. For the touch
 * listener, flings map to four directional callbacks. For the crop view, double tap starts a zoom
 * animation and scroll pans. Other mode and callback pairs fall back to SimpleOnGestureListener
 * defaults.
 */
package ripple;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.balysv.materialripple.MaterialRippleLayout;
import com.renvinor.app.helper.JugadasClickListener;
import com.renvinor.app.util.GestureTouchListener;
import com.yalantis.ucrop.view.GestureCropImageView;

import app.tls.AppLogger;
import motion.VelocitySamples;
import zoom.ZoomAnimation;

// The mode selects the target: 0 ripple layout, 1 swipe view, 2 swipe touch listener, 3 crop image view.
public final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
   public int mode;
   public final Object target;

   public RippleGestureListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      switch (this.mode) {
         case 3: {
            GestureCropImageView cropView = (GestureCropImageView) this.target;
            float targetScale = cropView.getDoubleTapTargetScale();
            float x = event.getX();
            float y = event.getY();
            // Caps the zoom at the view's maximum: target 4 with max 3 gives 3.
            float scale = targetScale > cropView.getMaxScale() ? cropView.getMaxScale() : targetScale;
            float currentScale = cropView.getCurrentScale();
            // The animation gets the start scale and the change still needed, and the same
            // instance is assigned to the view's C field as well as posted.
            cropView.post(cropView.C = new ZoomAnimation(cropView, currentScale, scale - currentScale, x, y));
            return super.onDoubleTap(event);
         }
         default:
            return super.onDoubleTap(event);
      }
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      switch (this.mode) {
         case 0:
            ((MaterialRippleLayout) this.target).F = false;
            return super.onDown(event);
         case 2:
            // Mode 2 claims every down event instead of the default false.
            return true;
         default:
            return super.onDown(event);
      }
   }

   @Override
   public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
      int mode = this.mode;
      Object target = this.target;
      switch (mode) {
         case 1: {
            JugadasClickListener swipeView = (JugadasClickListener) target;
            boolean handled;
            // With fling disabled the event is passed on unhandled.
            if (swipeView.flingDisabled) {
               handled = false;
            } else {
               float absVelocityX = Math.abs(velocityX);
               float absVelocityY = Math.abs(velocityY);
               float deltaX = event2.getX() - event1.getX();
               float deltaY = event2.getY() - event1.getY();
               int halfWidth = swipeView.getWidth() / 2;
               int halfHeight = swipeView.getHeight() / 2;
               VelocitySamples samples = swipeView.velocitySamples;
               float[] xPositions = (float[]) samples.xPositions;
               float[] yPositions = (float[]) samples.yPositions;
               long[] eventTimes = (long[]) samples.eventTimes;
               float firstX = xPositions[0];
               float firstY = yPositions[0];
               long firstTime = eventTimes[0];
               int sampleCount;
               // Counts the filled sample slots, at most 4; a zero time marks an unused slot.
               // Times 10, 20, 0 give 2.
               for (sampleCount = 0; sampleCount < 4 && eventTimes[sampleCount] != 0L; sampleCount++) {}
               // Average the per-second velocity of each recorded sample against the first one
               float trackedVelocityX = 0.0F;
               float trackedVelocityY = 0.0F;
               for (int index = 1; index < sampleCount; index++) {
                  int elapsed = (int) (eventTimes[index] - firstTime);
                  // Samples at the first sample's own time are skipped, avoiding division by zero.
                  if (elapsed != 0) {
                     float duration = elapsed;
                     float sampleVelocityX = (xPositions[index] - firstX) / duration * 1000.0F;
                     if (trackedVelocityX == 0.0F) {
                        trackedVelocityX = sampleVelocityX;
                     } else {
                        // Each new sample is averaged with the running value, so later samples
                        // weigh more. Example: 500 then 600 px/s give 550.
                        trackedVelocityX = (trackedVelocityX + sampleVelocityX) * 0.5F;
                     }
                     float sampleVelocityY = (yPositions[index] - firstY) / duration * 1000.0F;
                     if (trackedVelocityY == 0.0F) {
                        trackedVelocityY = sampleVelocityY;
                     } else {
                        trackedVelocityY = (trackedVelocityY + sampleVelocityY) * 0.5F;
                     }
                  }
               }
               // Clamps to the finite float range, so an infinite result is stored as plus or
               // minus Float.MAX_VALUE.
               samples.velocityX = trackedVelocityX < 0.0F ? Math.max(trackedVelocityX, -Float.MAX_VALUE) : Math.min(trackedVelocityX, Float.MAX_VALUE);
               samples.velocityY = trackedVelocityY < 0.0F ? Math.max(trackedVelocityY, -Float.MAX_VALUE) : Math.min(trackedVelocityY, Float.MAX_VALUE);
               float sampledVelocityX = samples.velocityX;
               float sampledVelocityY = samples.velocityY;
               int minFlingVelocity = swipeView.minFlingVelocity;
               float minVelocity = minFlingVelocity;
               boolean checkTracked = swipeView.checkTrackedVelocity;
               boolean swiped;
               // A right swipe needs speed above the minimum, mostly horizontal motion and travel
               // past half the width. With checking on, a sampled velocity below a quarter of the
               // reported one triggers the swipe: reported 2000, sampled 300 against 500.
               if (velocityX > minVelocity && absVelocityY < absVelocityX && deltaX > halfWidth) {
                  // Without checking, or with sampled velocity at or above the quarter, the fling
                  // is reported handled and performSwipe is not called.
                  if (!checkTracked || !(sampledVelocityX < velocityX / 4.0F)) {
                     return true;
                  }
                  swiped = true;
               } else {
                  float negativeMinVelocity = -minFlingVelocity;
                  if (velocityX < negativeMinVelocity && absVelocityY < absVelocityX && deltaX < -halfWidth) {
                     if (!checkTracked || !(sampledVelocityX > velocityX / 4.0F)) {
                        return true;
                     }
                     swiped = true;
                  } else if (velocityY < negativeMinVelocity && absVelocityX < absVelocityY && deltaY < -halfHeight) {
                     if (!checkTracked || !(sampledVelocityY > velocityY / 4.0F)) {
                        return true;
                     }
                     swiped = true;
                  } else if (!(velocityY > minVelocity) || !(absVelocityX < absVelocityY / 2.0F) || !(deltaY > halfHeight)) {
                     swiped = false;
                  } else {
                     if (!checkTracked || !(sampledVelocityY < velocityY / 4.0F)) {
                        return true;
                     }
                     swiped = true;
                  }
               }
               if (swiped) {
                  // Replays the swipe on the stored touch target and coordinates, timed by the
                  // first event.
                  swipeView.performSwipe(swipeView.touchTarget, swipeView.touchX, swipeView.touchY, event1.getEventTime());
               }
               // Even after a swipe, the fling is reported unhandled.
               handled = false;
            }
            return handled;
         }
         case 2:
            AppLogger.log("onFling");
            try {
               float deltaY = event2.getY() - event1.getY();
               float deltaX = event2.getX() - event1.getX();
               // The larger travel axis decides between horizontal and vertical callbacks.
               if (Math.abs(deltaX) > Math.abs(deltaY)) {
                  // Both travel and speed must exceed 100: 150px travel at 80px/s returns false.
                  if (!(Math.abs(deltaX) > 100.0F) || !(Math.abs(velocityX) > 100.0F)) {
                     return false;
                  }
                  if (deltaX > 0.0F) {
                     GestureTouchListener touchListener = (GestureTouchListener) target;
                     AppLogger.log("Right");
                     touchListener.swipeListener.onSwipeRight();
                  } else {
                     GestureTouchListener touchListener = (GestureTouchListener) target;
                     AppLogger.log("Left");
                     touchListener.swipeListener.onSwipeLeft();
                  }
               } else {
                  if (!(Math.abs(deltaY) > 100.0F) || !(Math.abs(velocityY) > 100.0F)) {
                     return false;
                  }
                  // Screen y grows downward, so positive travel is a downward swipe.
                  if (deltaY > 0.0F) {
                     GestureTouchListener touchListener = (GestureTouchListener) target;
                     AppLogger.log("Down");
                     touchListener.swipeListener.onSwipeDown();
                  } else {
                     GestureTouchListener touchListener = (GestureTouchListener) target;
                     AppLogger.log("Up");
                     touchListener.swipeListener.onSwipeUp();
                  }
               }
               return true;
            } catch (Exception e) {
               e.printStackTrace();
            }
            return false;
         default:
            return super.onFling(event1, event2, velocityX, velocityY);
      }
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      switch (this.mode) {
         case 0: {
            MaterialRippleLayout layout = (MaterialRippleLayout) this.target;
            // F records whether the long click was consumed; RipplePressRunnable skips its click
            // while it is true.
            layout.F = layout.u.performLongClick();
            if (layout.F) {
               if (layout.i) {
                  layout.e(null);
               }
               layout.b();
            }
            return;
         }
         default:
            super.onLongPress(event);
            return;
      }
   }

   @Override
   public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
      switch (this.mode) {
         case 3:
            ((GestureCropImageView) this.target).f(-distanceX, -distanceY);
            return true;
         default:
            return super.onScroll(event1, event2, distanceX, distanceY);
      }
   }

   /**
    * Shortcut for the crop-view mode.
    */
   public RippleGestureListener(GestureCropImageView view) {
      this(3, view);
   }
}
