/*
 * One row of an XML keyboard layout, holding the sizes, gaps, edge flags and mode id that its keys
 * copy as defaults. Each dimension is read from row attributes and resolved against the keyboard's
 * screen size and its own defaults, and the keys list starts empty.
 */
package com.renvinor.app.helper;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.util.ArrayList;

import app.dialogs2.AttrIds;

public final class KeyboardRow
{
  /**
   * Raw list that starts empty in both constructors.
   */
  public final
    ArrayList keys;

  public
    int modeId;

  public
    int height;

  public
    int width;

  public
    int verticalGap;
  
  public
    int rowEdgeFlags;
    
  public
    int horizontalGap;
  
  public final
    KeyboardLayout keyboard;

  public KeyboardRow(Resources res, KeyboardLayout keyboard, XmlResourceParser parser)
  {
      this.keys = new ArrayList();
      this.keyboard = keyboard;

      TypedArray attrsHead = 
        res.obtainAttributes(Xml.asAttributeSet(parser), AttrIds.attrIdsFirst);

      // Width and horizontal gap use the screen width and height and vertical gap use the screen
      // height, each passed to KeyboardLayout.getDimensionOrFraction along with the keyboard's
      // matching value.
      this.width = KeyboardLayout.getDimensionOrFraction(attrsHead, 0, keyboard.screenWidth,  keyboard.keyWidth);
      this.height= KeyboardLayout.getDimensionOrFraction(attrsHead, 1, keyboard.screenHeight, keyboard.keyHeight);
      this.horizontalGap = KeyboardLayout.getDimensionOrFraction(attrsHead, 2, keyboard.screenWidth,  keyboard.horizontalGap);
      this.verticalGap   = KeyboardLayout.getDimensionOrFraction(attrsHead, 3, keyboard.screenHeight, keyboard.verticalGap);
      
      attrsHead.recycle();

      final TypedArray attrsThird = 
        res.obtainAttributes(Xml.asAttributeSet(parser), AttrIds.attrIdsFourth);
      
      // Edge flags default to 0, and the mode id is 0 when no resource is given.
      this.rowEdgeFlags = attrsThird.getInt(0, 0);
      this.modeId = attrsThird.getResourceId(1, 0);
      attrsThird.recycle();
  }

  /**
   * Sets only the keyboard and an empty key list; all sizes, gaps and flags stay 0.
   */
  public KeyboardRow(KeyboardLayout keyboard1)
  {
      this.keys = new ArrayList();
      this.keyboard = keyboard1;
  }
}
