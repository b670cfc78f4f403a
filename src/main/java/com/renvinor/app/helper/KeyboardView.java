package com.renvinor.app.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The in-app keypad view: lays out a KeyboardLayout, finds the key under a touch and hands it to
 * the action listener. Subclasses paint the keys (KeyBoardViewCustom).
 */
public class KeyboardView extends View {

    /**
     * Receives the keys. onKeyPressed gets the key's codes and its primary code.
     */
    public interface OnKeyboardActionListener {
        void onKeyPressed(int[] codes, int primaryCode);

        void forwardKeyDown(int primaryCode);

        void forwardKeyUp(int primaryCode);
    }

    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;

    public KeyboardLayout keyboard;
    public OnKeyboardActionListener actionListener;
    public boolean previewEnabled = true;
    // Key padding; KeyBoardViewCustom looks this field up by its name.
    public final Rect g = new Rect();

    private KeyboardKey currentKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Sends the held repeatable key (backspace) again until the finger is lifted.
    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (currentKey != null) {
                sendKey(currentKey);
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(KeyboardLayout keyboard) {
        this.keyboard = keyboard;
        requestLayout();
        invalidate();
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int width = keyboard.maxRowWidth + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, keyboard.totalHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The key whose rectangle holds the point, else the nearest key within the keyboard's
     * keyDistanceSq, else null.
     */
    public KeyboardKey findKey(int x, int y) {
        if (keyboard == null) return null;
        KeyboardKey nearest = null;
        int nearestDist = keyboard.keyDistanceSq > 0 ? keyboard.keyDistanceSq : Integer.MAX_VALUE;
        for (KeyboardKey key : keyboard.keys) {
            if (key.codes == null) continue;
            if (x >= key.x && x < key.x + key.width && y >= key.y && y < key.y + key.height) {
                return key;
            }
            int dist = key.squaredDistanceFrom(x, y);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = key;
            }
        }
        return nearest;
    }

    private void sendKey(KeyboardKey key) {
        if (actionListener != null) {
            actionListener.onKeyPressed(key.codes, key.codes[0]);
        }
    }

    private void release() {
        handler.removeCallbacks(repeatTask);
        if (currentKey != null) {
            currentKey.pressed = false;
            currentKey = null;
            invalidate();
        }
    }

    /**
     * Closes what a key left open: the pressed key and its repeat.
     */
    public void dismissPopups() {
        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                release();
                KeyboardKey key = findKey(x, y);
                if (key == null) return true;
                currentKey = key;
                key.pressed = true;
                invalidate();
                if (actionListener != null) actionListener.forwardKeyDown(key.codes[0]);
                if (key.repeatable) {
                    sendKey(key);
                    handler.postDelayed(repeatTask, REPEAT_START_DELAY);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                KeyboardKey key = currentKey;
                if (key != null) {
                    // A finger that slid off to another key gives no key.
                    if (!key.repeatable && findKey(x, y) == key) {
                        sendKey(key);
                    }
                    if (actionListener != null) actionListener.forwardKeyUp(key.codes[0]);
                }
                release();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
