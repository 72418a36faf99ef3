/*
 * Runs download intents one at a time on the IntentService worker thread. Each URL is copied into
 * a file under external storage, and its progress is mirrored in the downloads row keyed by
 * start_time. onStartCommand runs on the main thread and sets stopStatus while the copy loop reads
 * it, hence the volatile fields. Each row change is followed by an update broadcast so an open
 * list re-reads the table.
 */
package com.evterel.download;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;

import com.evterel.broadcast.UpdateBroadcasts;
import com.evterel.database.DownloadDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the queued requests one at a time into external storage, evterel_download/<name>,
 * and keeps their rows in the downloads table. The extras "pause" and "cancel" stop the running
 * download. The service stops itself when the queue is empty.
 */
public class DownloadService extends IntentService {

  /** stopStatus of a cancelled download: its row and file are removed. */
  private static final int CANCELLED = -1;

  private volatile boolean running;

  /** 0 while the running download may go on, else the status it stops at. */
  private volatile int stopStatus;

  public DownloadService() {
    super("DownloadService");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Pause and cancel act at once on the running download; queued behind it they would be late.
    if (running && intent.hasExtra("pause")) {
      // A pause intent carries no request. After setting 4, which the list shows as paused, it
      // still reaches onHandleIntent, where it returns at the null check.
      stopStatus = 4;
    } else if (running && intent.hasExtra("cancel")) {
      stopStatus = CANCELLED;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("request");
    if (request == null) {
      return;
    }
    DownloadDatabase database = DownloadDatabase.getInstance(this);
    ContentValues values = new ContentValues();
    values.put("status", 1);
    values.put("length_so_far", 0);
    // Zero means a new download, and the current time becomes the row's key. A restart instead
    // resets its own row to running with zero bytes, since the copy starts again from the first
    // byte.
    if (request.startTime == 0) {
      request.startTime = System.currentTimeMillis();
      values.put("url", request.url);
      values.put("name", request.name);
      values.put("start_time", request.startTime);
      values.put("mimetype", request.mimetype);
      values.put("content_length", request.contentLength);
      database.insert("downloads", null, values);
    } else {
      database.update("downloads", values, "start_time=?", new String[] { request.startTime + "" });
    }
    String[] row = { request.startTime + "" };
    sendUpdate();

    File dir = new File(Environment.getExternalStorageDirectory(), "evterel_download");
    dir.mkdirs();
    File file = new File(dir, request.name);
    // Cleared before running is set, so a stale stop left from an earlier download can't end this
    // one.
    stopStatus = 0;
    running = true;
    long written = 0;
    int status;
    try (InputStream in = new URL(request.url).openStream();
        OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      long lastUpdate = System.currentTimeMillis();
      int count;
      // The stop is checked before each read, so a pause or cancel ends the copy after the current
      // buffer.
      while (stopStatus == 0 && (count = in.read(buffer)) != -1) {
        out.write(buffer, 0, count);
        written += count;
        // The list follows the progress twice a second rather than on every buffer.
        if (System.currentTimeMillis() - lastUpdate >= 500) {
          lastUpdate = System.currentTimeMillis();
          values.clear();
          values.put("length_so_far", written);
          database.update("downloads", values, "start_time=?", row);
          sendUpdate();
        }
      }
      // End of stream with no stop gives done (2), and a stop keeps its own status. Any I/O
      // failure, a malformed URL included, gives 8.
      status = stopStatus == 0 ? 2 : stopStatus;
    } catch (IOException e) {
      status = 8;
    }
    running = false;

    if (status == CANCELLED) {
      database.delete("downloads", "start_time=?", row);
      file.delete();
    } else {
      values.clear();
      values.put("status", status);
      values.put("length_so_far", written);
      // An unknown length is replaced by the bytes written: a 5-byte body with contentLength 0
      // stores 5.
      if (status == 2 && request.contentLength <= 0) {
        values.put("content_length", written);
      }
      database.update("downloads", values, "start_time=?", row);
    }
    sendUpdate();
  }

  private void sendUpdate() {
    sendBroadcast(new Intent(UpdateBroadcasts.updateDownloadListAction));
  }
}
