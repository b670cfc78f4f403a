/*
 * Four swipe-direction callbacks; GestureTouchListener keeps one as its listener.
 */
package com.renvinor.app.util;

public interface SwipeListener
{
    void onSwipeLeft();
    void onSwipeRight();
    void onSwipeUp();
    void onSwipeDown();
}
