/*
 * Builds a launcher intent for MainActivity and broadcasts the install-shortcut action with the
 * app name and launcher icon.
 */
package com.evterel.util;

import android.content.Context;
import android.content.Intent;

import com.evterel.MainActivity;
import com.evterel.shop.R;

/**
 * Asks the launcher for a home-screen shortcut that starts MainActivity.
 */
public class ShortcutCreator {

  public static void createShortcut(Context context) {
    Intent launch = new Intent(context, MainActivity.class);
    launch.setAction(Intent.ACTION_MAIN);
    launch.addCategory(Intent.CATEGORY_LAUNCHER);

    // Every call sends one broadcast. Nothing here prevents a second shortcut, so callers decide
    // when to ask.
    Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
        Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
    context.sendBroadcast(shortcut);
  }
}
