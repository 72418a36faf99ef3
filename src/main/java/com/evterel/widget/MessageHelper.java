/*
 * Wraps Toast.makeText with the same arguments. The returned toast appears only once the caller
 * calls show.
 */
package com.evterel.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user, shown as toasts.
 */
public class MessageHelper {

  public static final int DURATION_LONG = Toast.LENGTH_LONG;

  public static Toast makeText(Context context, CharSequence text, int duration) {
    return Toast.makeText(context, text, duration);
  }
}
