/*
 * Checks MainActivity under Robolectric: DomainConfig filled from resources, and the fragment and
 * first page chosen by apkType and network. It also covers the loading image and offline toast,
 * toolbar and back-key behaviour, the menu, the one-time shortcut and fullscreen video. Tests set
 * the static DomainConfig.apkType before start(), because the activity reads it during setup.
 */
package com.evterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evterel.shop.R;
import com.evterel.ui.ConfigWebFragment;
import com.evterel.ui.NavigationWebFragment;
import com.evterel.ui.ServiceWebFragment;
import com.evterel.ui.ShopWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private final Application app = RuntimeEnvironment.getApplication();

  private static MainActivity start() {
    // setup() takes the activity through create, start, resume and visible, so the first page load
    // has happened on return.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static ShadowWebView web(MainActivity activity) {
    // The shadow of the activity's WebView records loads, history moves and lifecycle calls for
    // the assertions.
    return shadowOf((WebView) activity.findViewById(R.id.webview));
  }

  private static String loadedAfterClick(MainActivity activity, int buttonId) {
    activity.findViewById(buttonId).performClick();
    // Reads the URL the click loaded, so the click must load synchronously.
    return web(activity).getLastLoadedUrl();
  }

  private static void setNetwork(int type, boolean connected) {
    // Replaces the active network that ConnectivityManager reports to the activity's checks.
    // connected maps to CONNECTED, otherwise to DISCONNECTED.
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true,
            connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
  }

  @Test
  public void startLoadsTheSettingsIntoTheScreenOfTheApkType() {
    // The application class is EvterelApplication, and its DomainConfig already matches the build
    // resources before any activity starts.
    assertTrue(app instanceof EvterelApplication);
    DomainConfig config = EvterelApplication.domainConfig;
    assertEquals(app.getString(R.string.apk_type), config.apkType);
    assertEquals(app.getResources().getInteger(R.integer.cid), config.cid);
    assertEquals(app.getString(R.string.web_domain), config.webDomain);
    assertEquals(app.getString(R.string.web_domain_xuan), config.webDomainXuan);
    assertEquals(app.getString(R.string.store_domain), config.storeDomain);
    assertEquals(app.getString(R.string.web_game_domain), config.webGameDomain);
    assertEquals(app.getString(R.string.web_soft_domain), config.webSoftDomain);
    assertEquals(app.getString(R.string.nine_shop_domain), config.nineShopDomain);
    assertEquals(app.getString(R.string.extra_domain), config.extraDomain);

    MainActivity activity = start();
    // The build's apk_type value selects the shop screen, which loads storeDomain first.
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentById(R.id.fragment_content) instanceof ShopWebFragment);
    assertEquals(config.storeDomain, web(activity).getLastLoadedUrl());
    assertNotNull(activity.findViewById(R.id.navigation));
  }

  @Test
  public void closingAnOlderScreenPausesAndDestroysOnlyItsOwnPage() {
    // Two live activities: destroying the older must destroy its own WebView and leave the newer
    // one's untouched, so no WebView is shared between them.
    ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
    WebView olderPage = older.get().findViewById(R.id.webview);
    MainActivity newer = start();
    older.pause().stop().destroy();
    assertTrue(shadowOf(olderPage).wasDestroyCalled());
    assertFalse(web(newer).wasOnPauseCalled());
    assertFalse(web(newer).wasDestroyCalled());
  }

  @Test
  public void eachApkTypeShowsItsFragmentAndPageAndAnUnknownOneThrows() {
    // Each row pairs an apkType with the fragment class and first URL it must produce before Wi-Fi
    // is set.
    Object[][] screens = {
        { "navigation", NavigationWebFragment.class, EvterelApplication.domainConfig.webDomain },
        { "99shop", ServiceWebFragment.class, EvterelApplication.domainConfig.nineShopDomain },
        { "jptemai", ConfigWebFragment.class, EvterelApplication.domainConfig.extraDomain },
    };
    for (Object[] screen : screens) {
      EvterelApplication.domainConfig.apkType = (String) screen[0];
      MainActivity activity = start();
      assertSame(screen[1], activity.getSupportFragmentManager()
          .findFragmentById(R.id.fragment_content).getClass());
      assertEquals(screen[2], web(activity).getLastLoadedUrl());
    }

    // On Wi-Fi the navigation screen opens its Wi-Fi page.
    setNetwork(ConnectivityManager.TYPE_WIFI, true);
    EvterelApplication.domainConfig.apkType = "navigation";
    assertEquals(EvterelApplication.domainConfig.webDomainXuan,
        web(start()).getLastLoadedUrl());

    // Any apkType outside the known set fails start with IllegalArgumentException.
    EvterelApplication.domainConfig.apkType = "tablet";
    try {
      start();
      fail("an unknown apkType must throw");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void loadingImageHidesOnLoadOrAtFiveSecondsAndOfflineShowsNoNetwork() {
    MainActivity activity = start();
    View loading = activity.findViewById(R.id.loading_image);
    // At 4900 ms the image still shows. 100 ms more reaches the 5-second timeout and hides it,
    // with no page-finished event.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
    assertEquals(View.VISIBLE, loading.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(View.GONE, loading.getVisibility());

    // On a disconnected mobile network, a finished page must leave the image hidden and toast the
    // no-network message within 3 s.
    setNetwork(ConnectivityManager.TYPE_MOBILE, false);
    activity = start();
    WebView webView = activity.findViewById(R.id.webview);
    web(activity).getWebViewClient().onPageFinished(webView, "http://localhost:8080/shop");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(View.GONE, activity.findViewById(R.id.loading_image).getVisibility());
    assertEquals(app.getString(R.string.no_network_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void toolbarButtonsReachTheFragmentOfEachBar() {
    MainActivity activity = start();
    ShadowWebView web = web(activity);
    DomainConfig config = EvterelApplication.domainConfig;
    // Two history entries give back something to undo. Each button is checked by how often the
    // WebView saw its call.
    web.pushEntryToHistory("http://localhost:8080/a");
    web.pushEntryToHistory("http://localhost:8080/b");
    activity.findViewById(R.id.back).performClick();
    activity.findViewById(R.id.forward).performClick();
    activity.findViewById(R.id.refresh).performClick();
    assertEquals(1, web.getGoBackInvocations());
    assertEquals(1, web.getGoForwardInvocations());
    assertEquals(1, web.getReloadInvocations());
    // In the shop screen, the navigation button loads webDomain and home loads storeDomain.
    assertEquals(config.webDomain, loadedAfterClick(activity, R.id.navigation));
    assertEquals(config.storeDomain, loadedAfterClick(activity, R.id.home_page));

    // In the navigation screen, home loads webDomain, and store, game and software each load their
    // own domain.
    config.apkType = "navigation";
    activity = start();
    activity.findViewById(R.id.refresh).performClick();
    assertEquals(1, web(activity).getReloadInvocations());
    assertEquals(config.storeDomain, loadedAfterClick(activity, R.id.store));
    assertEquals(config.webGameDomain, loadedAfterClick(activity, R.id.game));
    assertEquals(config.webSoftDomain, loadedAfterClick(activity, R.id.software));
    assertEquals(config.webDomain, loadedAfterClick(activity, R.id.home_page));
  }

  @Test
  public void backGoesBackInHistoryThenQuitsOnASecondPressWithinThreeSeconds() {
    MainActivity activity = start();
    // With history left, the first back goes back in the page and shows no toast.
    web(activity).pushEntryToHistory("http://localhost:8080/a");
    web(activity).pushEntryToHistory("http://localhost:8080/b");
    activity.onBackPressed();
    assertEquals(1, web(activity).getGoBackInvocations());
    assertEquals(0, ShadowToast.shownToastCount());

    // No history is left now, so back toasts a quit hint instead.
    activity.onBackPressed();
    assertEquals(app.getString(R.string.back_more_to_quit), ShadowToast.getTextOfLatestToast());
    // After 3 s the hint has expired, so this press toasts again instead of quitting. The next
    // press, made at once, finishes the activity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    activity.onBackPressed();
    assertEquals(2, ShadowToast.shownToastCount());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void menuOpensDownloadsAndQuits() {
    MainActivity activity = start();
    RoboMenu menu = new RoboMenu(activity);
    activity.onCreateOptionsMenu(menu);
    // The download-list item starts DownloadListActivity without finishing this one, while quit
    // finishes it.
    activity.onOptionsItemSelected(menu.findItem(R.id.main_menu_item_download_list));
    assertEquals(DownloadListActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertFalse(activity.isFinishing());
    activity.onOptionsItemSelected(menu.findItem(R.id.main_menu_item_quit));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void firstLaunchPutsOneShortcut() {
    // Two launches must leave exactly one broadcast, the shortcut from the first. The shortcut is
    // asked for only once, and nothing else is broadcast.
    start();
    start();
    List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
    assertEquals(1, broadcasts.size());
    Intent shortcut = broadcasts.get(0);
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
    assertEquals(app.getString(R.string.app_name),
        shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
  }

  @Test
  public void fullscreenVideoCoversThePageUntilBack() {
    MainActivity activity = start();
    View video = new View(activity);
    final boolean[] hidden = { false };
    // The chrome client installed on the WebView handles fullscreen video. The callback records
    // when the page is told the video is hidden.
    web(activity).getWebChromeClient().onShowCustomView(video,
        new WebChromeClient.CustomViewCallback() {
          @Override
          public void onCustomViewHidden() {
            hidden[0] = true;
          }
        });
    View content = activity.findViewById(R.id.content);
    // The video sits in a container added straight to the decor view, above the hidden content.
    assertSame(activity.getWindow().getDecorView(), video.getParent().getParent());
    assertEquals(View.GONE, content.getVisibility());
    assertTrue((activity.getWindow().getAttributes().flags
        & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

    // Back while the video shows leaves fullscreen instead of going back or quitting.
    activity.onBackPressed();
    assertTrue(hidden[0]);
    // The container has left the decor view, so the video's grandparent is gone.
    assertEquals(null, video.getParent().getParent());
    assertEquals(View.VISIBLE, content.getVisibility());
    assertFalse(activity.isFinishing());
  }
}
