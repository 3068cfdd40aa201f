/*
 * Thin wrappers that show a short toast or write a debug log under the MoneyMan tag.
 */
package com.galvatia.moneyman.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Logger {

  public static void showToast(Context context, String msg) {
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  public static void logDebug(Context context, String msg) {
      Log.d("MoneyMan", msg);
  }
}
