/*
 * Runs DownloadService against a MockWebServer and checks the outcome in the files on external
 * storage and in the shared "downloads" table. One test starts a download from the browser page
 * and checks what happens when storage is mounted and when it is not. The other drives a server
 * error, a pause and a cancel, and then a restart. The service is always run by calling
 * onHandleIntent directly, so each download finishes before the assertions. The status values 2, 4
 * and 8 are the ones the service writes in these runs after a complete download, a pause and a
 * server error.
 */
package com.evterel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Environment;

import com.evterel.MainActivity;
import com.evterel.broadcast.UpdateBroadcasts;
import com.evterel.database.DownloadDatabase;
import com.evterel.shop.R;
import com.evterel.ui.BrowserFragment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

  /**
   * As a rule the server starts before each test and shuts down after it, so server.url gives a
   * new port in every test.
   */
  @Rule
  public MockWebServer server = new MockWebServer();

  private final Application app = RuntimeEnvironment.getApplication();

  private final DownloadDatabase database = DownloadDatabase.getInstance(app);

  @Before
  public void emptyTable() {
    // The database is a process-wide singleton, so rows outlive a test.
    database.delete("downloads", null, null);
  }

  /** The table's first row, and its row count under "count". */
  private ContentValues firstRow() {
    // Null selection and columns read every row with all its columns, and the try block closes the
    // cursor.
    try (Cursor rows = database.query("downloads", null, null, null, null, null, null)) {
      ContentValues row = new ContentValues();
      // On an empty table only "count" (0) is put, so every other column reads back as null.
      if (rows.moveToFirst()) {
        DatabaseUtils.cursorRowToContentValues(rows, row);
      }
      row.put("count", rows.getCount());
      return row;
    }
  }

  /**
   * This builds a request without going through the browser; the second test passes an existing
   * row's start_time here to make the service reuse that row.
   */
  private Intent request(String name, long startTime) {
    DownloadRequest request = new DownloadRequest();
    request.url = server.url("/" + name).toString();
    request.name = name;
    request.mimetype = "application/octet-stream";
    request.startTime = startTime;
    return new Intent(app, DownloadService.class).putExtra("request", request);
  }

  private static File downloaded(String name) {
    return new File(Environment.getExternalStorageDirectory(), "evterel_download/" + name);
  }

  @Test
  public void pageDownloadLandsOnExternalStorageAndInTheTable() throws Exception {
    // The body "apk bytes" is 9 bytes long, which is the content_length asserted below.
    server.enqueue(new MockResponse().setBody("apk bytes"));
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    BrowserFragment fragment = (BrowserFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.fragment_content);
    String url = server.url("/files/app.apk").toString();
    // The length is passed as -1 and the disposition as null, so the stored length of 9 comes from
    // the response and the name "app.apk" comes from the URL.
    fragment.onDownloadStart(url, "agent", null, "application/vnd.android.package-archive", -1);

    // Robolectric only records started services, so the test creates the service and runs the
    // intent itself on this thread.
    Intent intent = shadowOf(activity).getNextStartedService();
    assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
    Robolectric.buildIntentService(DownloadService.class, intent).create().get()
        .onHandleIntent(intent);
    assertEquals("apk bytes", new String(Files.readAllBytes(downloaded("app.apk").toPath())));
    ContentValues row = firstRow();
    assertEquals(1, (int) row.getAsInteger("count"));
    assertEquals(url, row.getAsString("url"));
    assertEquals(2, (int) row.getAsInteger("status"));
    assertEquals(9, (int) row.getAsInteger("content_length"));
    // Index 1 is the second broadcast the application sent in this test; index 0 is not checked.
    assertEquals(UpdateBroadcasts.updateDownloadListAction,
        shadowOf(app).getBroadcastIntents().get(1).getAction());

    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    fragment.onDownloadStart(url, "agent", null, "application/vnd.android.package-archive", -1);
    // getNextStartedService removes what it returns, and the first start was taken above, so null
    // means the unmounted state started nothing.
    assertNull(shadowOf(activity).getNextStartedService());
    assertEquals(app.getString(R.string.no_sdcard_no_download), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void serverErrorFailsPauseKeepsTheRowForARestartAndCancelRemovesIt() throws Exception {
    // A single instance serves every run, so the pause and cancel sent through onStartCommand
    // reach the same object whose onHandleIntent is downloading.
    DownloadService service = Robolectric.buildIntentService(DownloadService.class).create().get();
    server.enqueue(new MockResponse().setResponseCode(500));
    service.onHandleIntent(request("broken.bin", 0));
    assertEquals(8, (int) firstRow().getAsInteger("status"));
    // Taking the recorded request means the takeRequest in the loop waits for that loop's own
    // download, not this one.
    server.takeRequest();
    // The failed row is cleared so the count below covers only the pause and cancel rows.
    emptyTable();

    for (String stop : new String[] { "pause", "cancel" }) {
      // 64 KiB at 1024 bytes every 100 ms takes about 6.4 seconds, which leaves time for the stop
      // to arrive mid-transfer.
      server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
          .throttleBody(1024, 100, TimeUnit.MILLISECONDS));
      final Intent intent = request(stop + ".bin", 0);
      // onHandleIntent blocks until the transfer ends or stops, so it runs on its own thread while
      // this thread sends the stop.
      Thread download = new Thread() {
        @Override
        public void run() {
          service.onHandleIntent(intent);
        }
      };
      download.start();
      // Blocks until the server has received the request, so the download is underway before the
      // stop is sent.
      server.takeRequest();
      service.onStartCommand(new Intent(app, DownloadService.class).putExtra(stop, true), 0, 2);
      // Waits for onHandleIntent to return after the stop, before the next loop pass or the
      // assertions.
      download.join();
    }
    ContentValues row = firstRow();
    assertEquals(1, (int) row.getAsInteger("count"));
    assertEquals(4, (int) row.getAsInteger("status"));
    assertFalse(downloaded("cancel.bin").exists());

    // The paused row's restart fetches the whole file again into the same row.
    server.enqueue(new MockResponse().setBody("whole"));
    // The same name and start_time as the paused row; the assertions show that the service refills
    // that row instead of adding one.
    service.onHandleIntent(request("pause.bin", row.getAsLong("start_time")));
    row = firstRow();
    assertEquals(1, (int) row.getAsInteger("count"));
    assertEquals(2, (int) row.getAsInteger("status"));
    // The file holds only the new body, so the partial bytes from the paused run were replaced,
    // not added to.
    assertEquals("whole", new String(Files.readAllBytes(downloaded("pause.bin").toPath())));
  }
}
