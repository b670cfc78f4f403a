/*
 * Feeds every touch on a view to a GestureDetector built around a SwipeGestureListener that is
 * given this object. The constructor registers this object on the view itself, so constructing one
 * is all the setup needed.
 */
package com.renvinor.app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
	public final SwipeListener listener;
	public final GestureDetector gestureDetector;
	public GestureTouchListener(Context context, View view, SwipeListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
		view.setOnTouchListener(this);
	}
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return gestureDetector.onTouchEvent(motionEvent);
	}

}
