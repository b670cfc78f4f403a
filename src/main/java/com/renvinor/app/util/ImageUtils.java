package com.renvinor.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap conversions: from a file, to and from base64 text (icons and ticket marks kept in the
 * database), and to ESC/POS raster bytes for the printer.
 */
public abstract class ImageUtils
{
  /** Null when the file is missing or can't be decoded. */
  public static
    Bitmap getBitmap(File file)
  {
    return BitmapFactory.decodeFile(file.getAbsolutePath());
  }

  /** The bitmap as PNG, base64 encoded. */
  public static
    String bitmapToString(Bitmap bitmap)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
  }

  /** Null when the bytes are not an image. */
  public static
    Bitmap stringToBitmap(String encoded)
  {
    byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
  }

  /**
   * The bitmap as one ESC/POS raster image command (GS v 0): a pixel darker than mid grey prints
   * as a dot, each row packed 8 pixels a byte, most significant bit first.
   */
  public static
    byte[] bitmapToBytes(Bitmap bitmap)
  {
    final int width = bitmap.getWidth();
    final int height = bitmap.getHeight();
    final int bytesPerRow = (width + 7) / 8;

    byte[] data = new byte[8 + bytesPerRow * height];
    data[0] = 0x1D;
    data[1] = 0x76;
    data[2] = 0x30;
    data[3] = 0x00;
    data[4] = (byte) (bytesPerRow & 0xFF);
    data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
    data[6] = (byte) (height & 0xFF);
    data[7] = (byte) ((height >> 8) & 0xFF);

    int[] row = new int[width];
    for (int y = 0; y < height; y++) {
      bitmap.getPixels(row, 0, width, 0, y, width, 1);
      for (int x = 0; x < width; x++) {
        int pixel = row[x];
        int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        // Transparent pixels count as white paper.
        if (Color.alpha(pixel) > 127 && gray < 128) {
          data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
        }
      }
    }
    return data;
  }

} // ImageUtils
