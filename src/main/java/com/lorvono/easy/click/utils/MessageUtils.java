/*
 * Static wrappers that log at debug level through Log.d and show a long-duration Toast with the
 * given text.
 */
package com.lorvono.easy.click.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MessageUtils {

  public static void logDebug(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void showToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }
}
