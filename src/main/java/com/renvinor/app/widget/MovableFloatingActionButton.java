package com.renvinor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button the user can drag inside its parent. A touch that moves less than
 * CLICK_DRAG_TOLERANCE pixels counts as a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private static final float CLICK_DRAG_TOLERANCE = 10;

    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE: {
                View parent = (View) view.getParent();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The button stays inside the parent, margins included.
                float newX = event.getRawX() + dX;
                newX = Math.max(lp.leftMargin, newX);
                newX = Math.min(parent.getWidth() - view.getWidth() - lp.rightMargin, newX);
                float newY = event.getRawY() + dY;
                newY = Math.max(lp.topMargin, newY);
                newY = Math.min(parent.getHeight() - view.getHeight() - lp.bottomMargin, newY);
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float upDX = event.getRawX() - downRawX;
                float upDY = event.getRawY() - downRawY;
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) {
                    return performClick();
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
