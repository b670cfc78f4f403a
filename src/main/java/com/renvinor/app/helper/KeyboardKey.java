/*
 * One key of an on-screen keyboard loaded from XML layout resources. The XML constructor starts
 * from its row's defaults through the row constructor, then reads size attributes and key
 * attributes from two attribute sets. Those yield its position, key codes, icons, labels and
 * flags. getCurrentDrawableState turns the checkable, sticky and pressed flags into one of the
 * shared state arrays, and squaredDistanceFrom measures how far a point is from the key's center.
 */
package com.renvinor.app.helper;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import java.util.StringTokenizer;

import app.dialogs2.AttrIds;

public final class KeyboardKey
{
    public
      Drawable icon;
    public
      Drawable popupIcon;
    public
      CharSequence label;
    public
      CharSequence hintLabel;
    public
      CharSequence popupCharacters;
    public
      int edgeFlags;
    public
      boolean pressed;

    public
      boolean sticky;

    public
      int gap;
    public
      int width;
    public
      boolean checkable;
    public
      int height;
    public
      boolean repeatable;
    public
      int iconResId;

    public
      int[] codes;
    public
      int x;
    public
      int y;

    /**
     * Layout this key belongs to, taken from the row; it supplies the screen size used to resolve
     * dimensions.
     */
    public final
      KeyboardLayout keyboard;

    public KeyboardKey(Resources resources, KeyboardRow keyboardRow, int x, int y, XmlResourceParser parser)
    {
        // Row values fill height, width, gap and edge flags first, as the starting values before
        // the attributes below are read.
        this(keyboardRow);

        this.x = x;
        this.y = y;

        TypedArray a = resources.obtainAttributes(Xml.asAttributeSet(parser), AttrIds.attrIdsFirst);

        // Each size is resolved by KeyboardLayout.getDimensionOrFraction from the screen dimension
        // on the same axis and the row's matching value.
        this.width = KeyboardLayout.getDimensionOrFraction(a,0, keyboard.screenWidth,   keyboardRow.width);
        this.height= KeyboardLayout.getDimensionOrFraction(a,1, keyboard.screenHeight,  keyboardRow.height);
        this.gap   = KeyboardLayout.getDimensionOrFraction(a,2, keyboard.screenWidth,   keyboardRow.horizontalGap);
        a.recycle();

        a = resources.obtainAttributes(Xml.asAttributeSet(parser), AttrIds.attrIdsThird);

        // The key starts after its left gap, so x=0 with gap=5 gives x=5.
        this.x = this.x + this.gap;
        TypedValue codesValue = new TypedValue();

        a.getValue(0, codesValue);

        // A single integer attribute gives a one-element code array.
        if (codesValue.type == TypedValue.TYPE_INT_DEC || codesValue.type == TypedValue.TYPE_INT_HEX)
        {
            this.codes = new int[]{codesValue.data};

        } else if (codesValue.type == TypedValue.TYPE_STRING) {

            String codesText = codesValue.string.toString();
            int count = 0;

            // The slot count is one plus each comma found after the first character, so "97,98,99"
            // gives 3 slots.
            if (codesText.length() > 0) {
                count++;

                int index = 0;
                while ((index = codesText.indexOf(",", index + 1)) > 0) {
                    count++;
                }
            }

            this.codes = new int[count];

            StringTokenizer tokenizer = new StringTokenizer(codesText, ",");
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                int i = index + 1;
                // A token that does not parse is logged and leaves 0 in its slot; the index still
                // moves on so later codes keep their place.
                try {
                    this.codes[index] = Integer.parseInt(tokenizer.nextToken());
                } catch (NumberFormatException ex) {
                    Log.e("Keyboard", "Error parsing keycodes " + codesText);
                }
                index = i;
            }
        }

        this.icon = a.getDrawable(7);

        if (this.icon != null) {
            // Bounds are set to the drawable's intrinsic size.
            this.icon.setBounds(0, 0, this.icon.getIntrinsicWidth(), this.icon.getIntrinsicHeight());
        }

        hintLabel = a.getText(2);
        iconResId = a.getResourceId(1, 0);

        this.repeatable = a.getBoolean(6, false);
        // the value at index 4 (isModifier) is read but not kept
        a.getBoolean(4, false);
        this.sticky     = a.getBoolean(5, false);

        this.edgeFlags = a.getInt(3, 0);
        // The row's edge flags are ORed in, so a key keeps its own flags plus those of its row.
        this.edgeFlags = this.edgeFlags | keyboardRow.rowEdgeFlags;
        this.popupIcon = a.getDrawable(10);

        if (this.popupIcon != null) {
            this.popupIcon.setBounds(0, 0, this.popupIcon.getIntrinsicWidth(), this.popupIcon.getIntrinsicHeight());
        }

        this.label           = a.getText(9);
        this.popupCharacters = a.getText(8);

        // When no codes were given, the first label character becomes the code, so label "a" gives
        // {97}; with no label either, codes stays null.
        if (this.codes == null) {
          if ( !TextUtils.isEmpty(this.label) ) {
            this.codes = new int[]{this.label.charAt(0)};
          }
        }

        // The second TypedArray is recycled only after every read from it is done.
        a.recycle();
    }

    public KeyboardKey(KeyboardRow parent)
    {
        this.keyboard = parent.keyboard;
        this.height = parent.height;
        this.width = parent.width;
        this.gap = parent.horizontalGap;
        this.edgeFlags = parent.rowEdgeFlags;
    }

    public final int[] getCurrentDrawableState()
    {
        int[] states = EMPTY_STATE;

        // Checkable takes precedence over sticky, so a key with both uses the checked states. A
        // sticky key maps to the checkable states without checked.
        if (this.checkable) {
            if (this.pressed) {
                states = PRESSED_CHECKABLE_CHECKED_STATE;
            } else {
                states = CHECKABLE_CHECKED_STATE;
            }
        } else if (this.sticky) {
            if (this.pressed) {
                states = PRESSED_CHECKABLE_STATE;
            } else {
                states = CHECKABLE_STATE;
            }
        }
        else if (this.pressed)
            states = PRESSED_STATE;

        // Returns the shared static arrays themselves, so callers must not modify them.
        return states;
    }

    /**
     * Measures from the key's center. For x=10, width=20, y=0, height=40 the center is (20,20),
     * and the point (23,24) gives 3*3+4*4=25. Leaving out the square root keeps the ordering
     * between keys the same.
     */
    public final int squaredDistanceFrom(int x, int y)
    {
        int xDist = (this.x + this.width / 2) - x;
        int yDist = (this.y + this.height / 2) - y;

        return xDist * xDist + yDist * yDist;
    }

    public final static
      int[] CHECKABLE_CHECKED_STATE
        = new int[]{android.R.attr.state_checkable, android.R.attr.state_checked};

    public final static
      int[] PRESSED_CHECKABLE_CHECKED_STATE
        = new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable, android.R.attr.state_checked};

    public final static
      int[] CHECKABLE_STATE
        = new int[]{android.R.attr.state_checkable};

    public final static
      int[] PRESSED_CHECKABLE_STATE
        = new int[]{android.R.attr.state_pressed, android.R.attr.state_checkable};

    public final static
      int  EMPTY_STATE[]
        = new int[0];

    public final static
      int[] PRESSED_STATE
        = new int[]{android.R.attr.state_pressed};
}
