package com.renvinor.app.ventas;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Lets an EditText take touches for cursor placement without opening the standard keyboard. The
 * saved input type is restored, so typing behaviour is unchanged afterwards.
 */
public final class NoKeyboardTouchListener implements View.OnTouchListener
{
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event)
    {
        EditText editText = (EditText) view;
        final int inputType = editText.getInputType(); // Backup the input type
        editText.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
        editText.onTouchEvent(event); // Let the view handle the touch
        editText.setInputType(inputType); // Restore input type
        return true; // Consume touch event
    }
}
