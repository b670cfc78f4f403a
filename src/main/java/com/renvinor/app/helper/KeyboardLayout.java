/*
 * Builds keyboard geometry from an XML resource by walking parser events once. Row and Key start
 * tags create KeyboardRow and KeyboardKey objects, and a Keyboard tag replaces the default sizes
 * through loadAttributes. Keys are placed left to right with a running x, and rows top to bottom
 * with a running y. Rows whose mode is neither 0 nor defaultRowMode are recorded but skipped. Keys
 * whose first code is -1 or -6 are also collected in specialKeys, and the first two -1 keys take
 * the modifier slots.
 */
package com.renvinor.app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import app.dialogs2.AttrIds;

import java.util.ArrayList;

public final class KeyboardLayout {
   private static final String TAG = "Keyboard";
   private static final String ROW_NODE = "Row";
   private static final String KEY_NODE = "Key";
   private static final String KEYBOARD_NODE = "Keyboard";

   public int keyWidth;
   public int keyHeight;
   public int horizontalGap;
   public int verticalGap;
   public int totalHeight;
   public int rowIndex;
   public final int screenWidth;
   public final int screenHeight;
   public final ArrayList<KeyboardKey> keys;
   public final ArrayList rows;
   public final ArrayList specialKeys;
   public boolean hasShift;
   public int maxRowWidth;
   public final KeyboardKey[] modifierKeys;
   public final int[] modifierKeyIndices;
   public int keyCodes[][];
   public int keyIndex;
   public int keyDistanceSq;
   public final int defaultRowMode;

   /**
    * A missing attribute gives defValue, and so does any type other than dimension or fraction; a
    * fraction is scaled by base, e.g. 10%p with base 1080 gives 108.
    */
   public static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
      TypedValue value = a.peekValue(index);
      if (value == null) return defValue;
      if (value.type == TypedValue.TYPE_DIMENSION) {
         return a.getDimensionPixelOffset(index, defValue);
      } else if (value.type == TypedValue.TYPE_FRACTION) {
         // Round it to avoid values like 47.9999 from getting truncated
         return Math.round(a.getFraction(index, base, base, defValue));
      }
      return defValue;
   }

   public KeyboardLayout(Context context, int layoutTemplateResId) {
      // Two slots, each empty until a key with code -1 claims it; the index -1 marks an unfilled
      // slot.
      this.modifierKeys = new KeyboardKey[] {null, null};
      this.modifierKeyIndices = new int[] {-1, -1};
      this.rows = new ArrayList();
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      this.screenWidth = dm.widthPixels;
      this.screenHeight = dm.heightPixels;
      this.horizontalGap = 0;
      this.verticalGap = 0;
      // Defaults until a Keyboard tag overrides them: on a 1080-pixel-wide screen both are 108.
      this.keyWidth = this.screenWidth / 10;
      this.keyHeight = this.keyWidth;
      this.keys = new ArrayList<>();
      this.specialKeys = new ArrayList();
      this.defaultRowMode = 0;
      XmlResourceParser parser = context.getResources().getXml(layoutTemplateResId);
      int x = 0;
      int y = 0;
      boolean startOfRow = false;
      Resources res = context.getResources();
      boolean skipRow = false;
      KeyboardRow currentRow = null;
      KeyboardKey key = null;
      try {
         int event;
         boolean inKey = false;
         while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
            if (event == XmlResourceParser.START_TAG) {
               String tag = parser.getName();
               if (ROW_NODE.equals(tag)) {
                  x = 0;
                  // Skipped rows are still added to rows, only their keys are not read.
                  currentRow = new KeyboardRow(res, this, parser);
                  rows.add(currentRow);
                  // defaultRowMode is 0, so only rows with mode 0 are laid out.
                  skipRow = currentRow.modeId == 0 || currentRow.modeId == defaultRowMode ? false : true;
                  if (skipRow) {
                     // Clearing startOfRow stops the end-tag branch from adding this row's height
                     // to y, since the inner loop has already used up its closing Row tag.
                     startOfRow = false;
                     // Skip to the end of this row
                     while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                        if (event == XmlResourceParser.END_TAG) {
                           tag = parser.getName();
                           if (tag.equals(ROW_NODE)) {
                              break;
                           }
                        }
                     }
                  } else {
                     startOfRow = true;
                  }
               } else if (KEY_NODE.equals(tag)) {
                  inKey = true;
                  key = new KeyboardKey(res, currentRow, x, y, parser);
                  keys.add(key);
                  // Once both modifier slots are taken, later -1 keys still go into specialKeys
                  // but get no slot.
                  if (key.codes != null && key.codes[0] == -1) {
                     // Remember the key in the first free modifier slot
                     for (int i = 0; i < modifierKeys.length; i++) {
                        if (modifierKeys[i] == null) {
                           modifierKeys[i] = key;
                           // Records the key's position in keys, not in its row.
                           modifierKeyIndices[i] = keys.size() - 1;
                           break;
                        }
                     }
                     specialKeys.add(key);
                  } else if (key.codes != null && key.codes[0] == -6) {
                     specialKeys.add(key);
                  }
                  currentRow.keys.add(key);
               } else if (KEYBOARD_NODE.equals(tag)) {
                  loadAttributes(res, parser);
               }
               
            } else if (event == XmlResourceParser.END_TAG) {
               // No tag name is checked: after a Key's own end tag clears inKey, the next end tag
               // while startOfRow is set counts as the row's end.
               if (inKey) {
                  // Moves x past this key and its gap, e.g. a gap of 5 and a width of 108 move x
                  // by 113, and tracks the widest row.
                  x += key.gap + key.width;
                  if (x > maxRowWidth) {
                     maxRowWidth = x;
                  }
                  inKey = false;
               } else if (startOfRow) {
                  // Moves y below the row: two rows of height 50 with a row gap of 5 leave y at
                  // 110.
                  y += currentRow.verticalGap;
                  y += currentRow.height;
                  startOfRow = false;
               }
            }
         }
      } catch (Exception e) {
         // A parse error keeps the rows and keys built so far; the parser is still closed and
         // totalHeight still computed.
         Log.e(TAG, "Parse error:" + e);
         e.printStackTrace();
      } finally {
         parser.close();
      }
      // Takes the keyboard-level gap off the running total, e.g. y of 110 with a gap of 5 gives
      // 105.
      totalHeight = y - verticalGap;
   }

   public final void loadAttributes(Resources res, XmlResourceParser parser) {
      // Indices 0 to 3 of this attribute array are read as key width, key height, horizontal gap
      // and vertical gap.
      TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), AttrIds.attrIdsFirst);
      this.keyWidth = getDimensionOrFraction(a, 0, this.screenWidth, this.screenWidth / 10);
      // Heights and vertical gaps scale by screen height, widths by screen width; a Keyboard tag
      // without a height resets it to 50.
      this.keyHeight = getDimensionOrFraction(a, 1, this.screenHeight, 50);
      this.horizontalGap = getDimensionOrFraction(a, 2, this.screenWidth, 0);
      this.verticalGap = getDimensionOrFraction(a, 3, this.screenHeight, 0);
      // Squares 1.8 key widths, e.g. a width of 108 gives (int)194.4 = 194 and 37636.
      final int KEY_WIDTH = (int)(this.keyWidth * 1.8f);
      this.keyDistanceSq = KEY_WIDTH * KEY_WIDTH;
      // Returns the TypedArray to the framework; it must not be read after this.
      a.recycle();
   }
   
}
