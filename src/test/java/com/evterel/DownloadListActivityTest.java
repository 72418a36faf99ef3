/*
 * Drives DownloadListActivity against rows written straight into the downloads table and a real
 * DownloadService run against a MockWebServer. Rows with status 1, 4 and 8 show as running, paused
 * and error, and 2 shows as done. Each status gets its own two-item menu whose choices start
 * services or activities. The second test holds back the list query to check an early update
 * broadcast.
 */
package com.evterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.evterel.broadcast.UpdateBroadcasts;
import com.evterel.database.DownloadDatabase;
import com.evterel.download.DownloadRequest;
import com.evterel.download.DownloadService;
import com.evterel.shop.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

  @Rule
  public MockWebServer server = new MockWebServer();

  private final Application app = RuntimeEnvironment.getApplication();

  private DownloadListActivity activity;

  private String text(int position, int viewId) {
    // Builds a fresh row view on each call, with nothing to reuse, so the text reflects the
    // adapter's current data.
    View item = activity.adapter.getView(position, null, activity.listView);
    return ((TextView) item.findViewById(viewId)).getText().toString();
  }

  /** Taps the row and picks an item of the menu of its status. */
  private Intent choose(int position, int item) {
    activity.listView.performItemClick(null, position, 0);
    shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    // Returns the service intent the choice started, or null if it started none.
    return shadowOf(activity).getNextStartedService();
  }

  @Test
  public void rowsFollowTheServiceAndEachStatusHasItsMenu() throws Exception {
    DownloadDatabase database = DownloadDatabase.getInstance(app);
    database.delete("downloads", null, null);
    // Start times 1000, 2000 and 3000 keep these rows at positions 0 to 2, ahead of the service's
    // row, which takes the current time.
    int[] statuses = { 1, 4, 8 };
    for (int i = 0; i < statuses.length; i++) {
      ContentValues row = new ContentValues();
      row.put("url", "http://localhost:8080/" + i);
      row.put("name", i + ".bin");
      row.put("start_time", 1000 * (i + 1));
      row.put("mimetype", "application/octet-stream");
      row.put("status", statuses[i]);
      row.put("content_length", 2048);
      database.insert("downloads", null, row);
    }
    // Runs the list's AsyncTask inline, so the query has finished when setup returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, activity.adapter.getCount());
    assertEquals(app.getString(R.string.download_status_running), text(0, R.id.item_status));
    assertEquals(app.getString(R.string.download_status_paused), text(1, R.id.item_status));
    assertEquals(app.getString(R.string.download_status_error), text(2, R.id.item_status));
    assertEquals(new SimpleDateFormat(app.getString(R.string.download_date_format))
        .format(new Date(1000)), text(0, R.id.item_date));

    // A download the service finishes while the list is open shows up in it.
    server.enqueue(new MockResponse().setBody("12345"));
    DownloadRequest request = new DownloadRequest();
    request.url = server.url("/done.txt").toString();
    request.name = "done.txt";
    request.mimetype = "text/plain";
    Intent download = new Intent(app, DownloadService.class).putExtra("request", request);
    // The IntentService handles the intent on its own worker thread, so the test polls. It runs up
    // to 250 rounds of 20 ms, about 5 s, idling the main looper each time so the update broadcasts
    // reach the list.
    Robolectric.buildIntentService(DownloadService.class, download).create().startCommand(0, 1);
    String done = app.getString(R.string.download_status_done);
    for (int wait = 0; wait < 250
        && (activity.adapter.getCount() < 4 || !text(3, R.id.item_status).equals(done)); wait++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(done, text(3, R.id.item_status));
    assertEquals("done.txt", text(3, R.id.item_filename));
    // The request had no content length, so the service stored the 5 bytes written as the length.
    assertEquals(Formatter.formatFileSize(app, 5), text(3, R.id.item_size));

    // On a done row, item 0 opens the file with its stored MIME type and item 1 deletes the row.
    choose(3, 0);
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, open.getAction());
    assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
        "evterel_download/done.txt")), open.getData());
    assertEquals("text/plain", open.getType());
    choose(3, 1);
    assertEquals(3, activity.adapter.getCount());

    // Paused and failed rows restart with their own start_time, or are deleted.
    for (int position = 2; position >= 1; position--) {
      // Restarting reuses the row's start_time, so the service updates that row instead of
      // inserting another.
      Intent restart = choose(position, 0);
      assertEquals(1000L * (position + 1),
          ((DownloadRequest) restart.getSerializableExtra("request")).startTime);
      choose(position, 1);
      assertEquals(position, activity.adapter.getCount());
    }

    // The running row's menu sends pause and cancel to the service as extras.
    assertTrue(choose(0, 0).getBooleanExtra("pause", false));
    assertTrue(choose(0, 1).getBooleanExtra("cancel", false));
  }

  @Test
  public void anUpdateBeforeTheQueryEndsLeavesTheListToTheQuery() {
    // An executor that drops tasks keeps the query from ever finishing. The broadcast therefore
    // arrives while the list has no data, and the activity must stay open.
    ShadowPausedAsyncTask.overrideExecutor(task -> { });
    activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
    app.sendBroadcast(new Intent(UpdateBroadcasts.updateDownloadListAction));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());
  }
}
