package com.renvinor.app.util;

/**
 * The app's log: every line goes to the Android log under one tag, at the level of the method.
 */
public abstract class Log
{
  public final static
    String TAG = "Vuxy";

  public static
    void d(String msg)
  {
    android.util.Log.d(TAG, String.valueOf(msg));
  }

  public static
    void i(String msg)
  {
    android.util.Log.i(TAG, String.valueOf(msg));
  }

  public static
    void w(String msg)
  {
    android.util.Log.w(TAG, String.valueOf(msg));
  }

  public static
    void e(String msg)
  {
    android.util.Log.e(TAG, String.valueOf(msg));
  }

  public static
    void printStackTrace(Throwable throwable)
  {
    android.util.Log.e(TAG, String.valueOf(throwable), throwable);
  }

} // Log
