package com.renvinor.app.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renvinor.app.R;

import app.tls.AppState;

import com.renvinor.app.model.AppConfig;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * Repaints key backgrounds and labels over the base keyboard drawing, chosen by the stored
 * keyboard theme or by demo mode.
 */
public class KeyBoardViewCustom extends KeyboardView {

    @Override
    public final void onDraw(Canvas canvas)
    {
        final KeyboardLayout keyboard = this.getKeyboard();
        // super.onDraw runs first so the custom backgrounds and labels paint over the default key
        // drawing.
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }

        int keyBgResId = 0;
        KeyboardLayout keyboard2;
        // A keyboard with a null key list gets only the base drawing.
        if (( keyboard2 = this.getKeyboard()) != null && keyboard2.keys != null)
        {
            // Demo mode forces the theme 1 look whatever theme is stored.
            if ( AppConfig.isDemo() || AppState.getKeyboardTheme() == 1) {
                for (final KeyboardKey key : keyboard2.keys) {

                    // Only codes[0] decides the style, so every key needs at least one code. Code
                    // 13 gets the enter style. Codes -5, 43, 45, 46 and 47 get the symbol style,
                    // and everything else gets the number style.
                    if ( key.codes[0] == 13 ) {
                        keyBgResId = R.drawable.bg_keyboardview2_enter;
                    }
                    else {
                        switch (key.codes[0]) {
                            case -5:
                            case 43:
                            case 45:
                            case 46:
                            case 47:
                                keyBgResId = R.drawable.bg_keyboardview2_symbol;
                                break;
                            default:
                                keyBgResId = R.drawable.bg_keyboardview2_number;
                        }

                    }
                    drawKeyBackground( keyBgResId, canvas, key);
                    drawKeyLabel(Color.WHITE, canvas, key);
                }

            } else {
                if ( AppState.getKeyboardTheme() == 2) {
                    for (final KeyboardKey key : keyboard2.keys) {

                        if ( key.codes[0] == 13 ) {
                            keyBgResId = R.drawable.bg_keyboardview_yes;
                        } else {
                            switch (key.codes[0]) {
                                case -5:
                                case 43:
                                case 45:
                                case 46:
                                case 47:
                                    keyBgResId = R.drawable.bg_gradient_soft;
                                    break;
                                default:
                                    keyBgResId = R.drawable.bg_gradient_very_soft;
                            }
                        }
                        drawKeyBackground( keyBgResId , canvas, key);
                        // In this theme only the enter key gets its label drawn here
                        if ( key.codes[0] == 13 ) {
                            drawKeyLabel(Color.BLACK, canvas, key);
                        }
                    }
                }
                else

                if ( AppState.getKeyboardTheme() == 5) {
                    for (final KeyboardKey key : keyboard2.keys) {

                        keyBgResId = R.drawable.bg_keyboardview_dark;
                        drawKeyBackground( keyBgResId , canvas, key);
                        drawKeyLabel(Color.WHITE, canvas, key);
                    }
                }
                else
                if ( AppState.getKeyboardTheme() == 4) {
                    for (final KeyboardKey key : keyboard2.keys) {

                        keyBgResId = R.drawable.bg_keyboardview_white;
                        drawKeyBackground( keyBgResId , canvas, key);
                        drawKeyLabel(Color.BLACK, canvas, key);
                    }
                }
                else {

                    if ( AppState.getKeyboardTheme() == 3) {
                        for (final KeyboardKey key : keyboard2.keys) {
                            if (key.codes[0] == 13) {
                                // Theme 3 and the fallback pass color resources rather than
                                // drawables to drawKeyBackground.
                                keyBgResId = R.color.md_cyan_800;
                            } else {
                                switch (key.codes[0]) {
                                    case -5:
                                    case 43:
                                    case 45:
                                    case 46:
                                    case 47:
                                        keyBgResId = R.color.light_blue_500;
                                        break;
                                    default:
                                        keyBgResId = R.color.blue_grey_600;
                                }
                            }
                            drawKeyBackground(keyBgResId, canvas, key);

                            drawKeyLabel(Color.WHITE, canvas, key);
                        }
                    }
                    else {
                        // Any theme outside 1 to 5 outside demo mode, for example 0, gets white
                        // keys with black labels.
                        for (final KeyboardKey key : keyboard2.keys) {
                            keyBgResId = R.color.white;

                            drawKeyBackground(keyBgResId, canvas, key);
                            drawKeyLabel(Color.BLACK, canvas, key);
                        }
                    }
                }
            }
        }
    }

    /**
     * The background is resolved through AppHelper.currentActivity, so that field must be set
     * while the keyboard draws. A new drawable is resolved for each key on each frame.
     */
    public static void drawKeyBackground(final int keyBackgroundResId, final Canvas canvas, final KeyboardKey key)
    {
        final Drawable keyBackground = ContextCompat.getDrawable(AppHelper.currentActivity,  keyBackgroundResId);
        final int[] drawableState = key.getCurrentDrawableState();
        // Keys whose first code is 0 keep the drawable's default state, so they never show a
        // pressed look.
        if (key.codes[0] != 0) {
            keyBackground.setState(drawableState);
        }
        // The bounds are the key's own rectangle. For x=10, width=100, the background runs from
        // left 10 to right 110.
        final int left = key.x;
        final int top = key.y;
        final int right = left + key.width;
        final int bottom = top + key.height;
        keyBackground.setBounds(left, top, right, bottom);
        keyBackground.draw(canvas);
    }

    public static void drawKeyLabel(final int keyTextColor, final Canvas canvas, final KeyboardKey key)
    {
        final Rect keyBackgroundPadding = new Rect();

        final Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(keyTextColor);

        // Sizes are in pixels: 48 for enter and 72 for every other key.
        textPaint.setTextSize( key.codes[0] == 13 ? 48.0f : 72.0f );


        // A text label takes precedence, and popupIcon is drawn only when the label is null.
        if (key.label != null)
        {
            try
            {
                final Field mPadding;
                if (key.label.toString().length() > 1 && key.codes.length < 2)
                {
                    mPadding = KeyboardView.class.getDeclaredField("g");
                }
                else
                {
                    mPadding = KeyboardView.class.getDeclaredField("g");
                }
                mPadding.setAccessible(true);
            }
            catch (NoSuchFieldException e2)
            {
                e2.printStackTrace();
            }
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            // The measured text height is used to center the label vertically. For y=0, height=120
            // and a text height of 50, the baseline is 60 + 25 = 85.
            textPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), keyBackgroundPadding);
            final Canvas canvas2 = canvas;
            final String string = key.label.toString();
            // With CENTER alignment, x is the key's horizontal middle. For x=10, width=100, that
            // is 60.
            final int n = key.x + key.width / 2;
            final int top = key.y;
            final int height = key.height;
            final float n2 = n;
            final int n3 = top + height / 2;
            final int n4 = keyBackgroundPadding.height() / 2;

            canvas2.drawText(string, n2, n3 + n4, textPaint);
        }
        else if (key.popupIcon != null)
        {
            final Drawable shiftKeyIcon = key.popupIcon;
            // The icon is centered at its intrinsic size. A 40 px icon on a 100 px wide key sits
            // 30 px in from the left edge.
            final int shiftKeyIconX = key.x + (key.width - shiftKeyIcon.getIntrinsicWidth()) / 2;
            final int shiftKeyIconY = key.y + (key.height - shiftKeyIcon.getIntrinsicHeight()) / 2;
            shiftKeyIcon.setBounds(shiftKeyIconX, shiftKeyIconY, key.x + (key.width - shiftKeyIcon.getIntrinsicWidth()) / 2 + shiftKeyIcon.getIntrinsicWidth(), key.y + (key.height - shiftKeyIcon.getIntrinsicHeight()) / 2 + shiftKeyIcon.getIntrinsicHeight());
            shiftKeyIcon.draw(canvas);
        }
    }

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public KeyBoardViewCustom(final Context context, final AttributeSet set) {
        super(context, set);
    }
}
