/*
 * Tests the update check that MainActivity starts. It fetches update.json under the configured
 * webDomain and stores the check time in "evterel_pref" only after the document parses. A recent
 * stored time skips the fetch. A versionCode of 2 gets the "update" dialog while 1 does not, and
 * the dialog's positive button starts DownloadService with a DownloadRequest built from the
 * document's fields.
 */
package com.evterel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;

import com.evterel.EvterelApplication;
import com.evterel.MainActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

  @Rule
  public MockWebServer server = new MockWebServer();

  private final Application app = RuntimeEnvironment.getApplication();

  private final SharedPreferences preferences =
      app.getSharedPreferences("evterel_pref", Context.MODE_PRIVATE);

  @Before
  public void pointTheSettingsAtTheServer() {
    // domainConfig is static, so it survives across tests and must be pointed at this test's
    // server before any activity is built; the request path shows update.json is resolved beside
    // /home.
    EvterelApplication.domainConfig.webDomain = server.url("/home").toString();
  }

  /**
   * The title, message and download request asserted below all come from these fields:
   * versionName, description, size and url.
   */
  private MockResponse update(int versionCode) {
    return new MockResponse().setBody("{\"versionCode\": " + versionCode
        + ", \"versionName\": \"2.0\", \"description\": \"Faster pages\", \"size\": 2048,"
        + " \"url\": \"" + server.url("/evterel-2.0.apk") + "\"}");
  }

  @Test
  public void startWithANewerVersionOffersItAndItsButtonDownloadsIt() throws Exception {
    server.enqueue(update(2));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    FragmentManager fragments = activity.getSupportFragmentManager();
    // The check answers off the main thread, so this polls for up to 250 × 20 ms = 5 s of real
    // time, idling the main looper each pass so the dialog the result posts gets shown.
    for (int wait = 0; wait < 250 && fragments.findFragmentByTag("update") == null; wait++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals("/home/update.json", server.takeRequest().getPath());
    assertTrue(preferences.getLong("last_time_check_update", 0) > 0);

    AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.findFragmentByTag("update"))
        .getDialog();
    assertTrue(dialog.isShowing());
    // The title ends with versionName, and the message runs from the description to the size that
    // Formatter gives for 2048 bytes.
    assertTrue(shadowOf(dialog).getTitle().toString().endsWith("2.0"));
    String message = shadowOf(dialog).getMessage().toString();
    assertTrue(message.startsWith("Faster pages"));
    assertTrue(message.endsWith(Formatter.formatFileSize(app, 2048)));

    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Runs the main-thread work posted by the click before looking for a started service.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(activity).getNextStartedService();
    assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
    DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("request");
    assertEquals(server.url("/evterel-2.0.apk").toString(), request.url);
    // The name is the last path segment of the url, and contentLength is taken from "size".
    assertEquals("evterel-2.0.apk", request.name);
    assertEquals(2048, request.contentLength);
    assertEquals("application/vnd.android.package-archive", request.mimetype);
  }

  @Test
  public void aDayMustPassAndOnlyADocumentThatParsesIsStored() throws Exception {
    // commit writes synchronously, so the time is stored before the activity reads it.
    preferences.edit().putLong("last_time_check_update", System.currentTimeMillis()).commit();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits one second for a request; null means the recent check time kept the activity from
    // fetching.
    assertNull(server.takeRequest(1, TimeUnit.SECONDS));

    preferences.edit().clear().commit();
    server.enqueue(new MockResponse().setResponseCode(500));
    server.enqueue(new MockResponse().setBody("not json"));
    // Each call consumes one queued response, first the 500 and then "not json", and neither one
    // may store the check time.
    UpdateChecker.checkUpdate(activity, 0, activity.getSupportFragmentManager());
    UpdateChecker.checkUpdate(activity, 0, activity.getSupportFragmentManager());
    assertFalse(preferences.contains("last_time_check_update"));

    server.enqueue(update(1));
    // versionCode 1 parses, so the time is stored, but it is not newer, so no "update" fragment is
    // added.
    UpdateChecker.checkUpdate(activity, 0, activity.getSupportFragmentManager());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(preferences.contains("last_time_check_update"));
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("update"));
  }
}
