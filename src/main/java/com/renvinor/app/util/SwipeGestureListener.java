package com.renvinor.app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.tls.AppLogger;

/**
 * The app's swipe detection, the part of ripple.RippleGestureListener (mode 2) that is not
 * material-ripple or uCrop internals: a fling of more than 100 px at more than 100 px/s along its
 * main axis goes to the touch listener's SwipeListener.
 */
public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
   public final GestureTouchListener target;

   public SwipeGestureListener(GestureTouchListener target) {
      this.target = target;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      // Returning true claims the gesture, so the later fling reaches this listener.
      return true;
   }

   @Override
   public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
      AppLogger.log("onFling");
      try {
         float deltaY = event2.getY() - event1.getY();
         float deltaX = event2.getX() - event1.getX();
         // The axis with more travel decides the direction, and a tie goes vertical. That axis
         // then needs both travel and speed above 100.
         if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (!(Math.abs(deltaX) > 100.0F) || !(Math.abs(velocityX) > 100.0F)) {
               return false;
            }
            if (deltaX > 0.0F) {
               AppLogger.log("Right");
               target.listener.onSwipeRight();
            } else {
               AppLogger.log("Left");
               target.listener.onSwipeLeft();
            }
         } else {
            if (!(Math.abs(deltaY) > 100.0F) || !(Math.abs(velocityY) > 100.0F)) {
               return false;
            }
            if (deltaY > 0.0F) {
               AppLogger.log("Down");
               target.listener.onSwipeDown();
            } else {
               AppLogger.log("Up");
               target.listener.onSwipeUp();
            }
         }
         return true;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return false;
   }
}
