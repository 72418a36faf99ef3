/*
 * Fetches the update document from the configured web domain and compares its versionCode with the
 * installed one. When the document's code is newer, it posts a dialog carrying the UpdateInfo to
 * the main thread. Any network, parse or package lookup failure ends the check silently.
 */
package com.evterel.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.evterel.EvterelApplication;
import com.evterel.ui.NotifyDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Reads the update document, webDomain + "/update.json", and offers a newer version in a dialog.
 */
public class UpdateChecker {

  /**
   * Runs on the calling (background) thread; the dialog is shown on the main thread. A check that
   * got the document is stored as last_time_check_update.
   */
  public static void checkUpdate(Context context, int dialogId,
      final FragmentManager fragmentManager) {
    UpdateInfo info = new UpdateInfo();
    int ownVersionCode;
    try (InputStream in = new URL(EvterelApplication.domainConfig.webDomain + "/update.json")
        .openStream()) {
      // The \A delimiter makes the whole stream one token. An empty body yields an empty string,
      // which JSONObject rejects, so the check ends.
      Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
      JSONObject json = new JSONObject(scanner.hasNext() ? scanner.next() : "");
      info.versionCode = json.getInt("versionCode");
      info.versionName = json.getString("versionName");
      info.description = json.getString("description");
      info.size = json.getLong("size");
      info.url = json.getString("url");
      ownVersionCode = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
      return;
    }
    // Stored only after the document parsed, so a failed check leaves the previous time. commit
    // writes synchronously, which suits this background thread.
    context.getSharedPreferences("evterel_pref", Context.MODE_PRIVATE).edit()
        .putLong("last_time_check_update", System.currentTimeMillis()).commit();
    // Equal codes count as up to date: a document code of 12 against an installed 12 shows
    // nothing.
    if (info.versionCode <= ownVersionCode) {
      return;
    }

    final NotifyDialogFragment dialog = new NotifyDialogFragment();
    Bundle args = new Bundle();
    args.putInt("dialog_id", dialogId);
    args.putSerializable("update_info", info);
    dialog.setArguments(args);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        dialog.show(fragmentManager, "update");
      }
    });
  }
}
