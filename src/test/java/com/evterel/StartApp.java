/*
 * Builds MainActivity through its whole start-up under native graphics, then plays the page-start
 * and page-finish callbacks that the WebView would report on a device. It next runs the
 * main-thread work that is due, reports what the activity ended up showing, and renders the window
 * to a bitmap.
 */
package com.evterel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.evterel.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does (EvterelApplication, then MainActivity), prints what it shows
 * and draws the screen to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    // setupActivity runs create, start, resume and makes the activity visible, so the decor view
    // is laid out and has a size by the time it is drawn below.
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    WebView webView = activity.findViewById(R.id.webview);
    // This is the address the activity asked the WebView to load; the callbacks and the printout
    // reuse it.
    String url = shadowOf(webView).getLastLoadedUrl();
    // Robolectric's WebView fetches nothing: the page is reported loaded, as a device's would be.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    // Runs every main-looper task due within five simulated seconds, so work that the callbacks
    // post with a delay is done before anything is printed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    System.out.println("apkType:  " + EvterelApplication.domainConfig.apkType);
    // If R.id.fragment_content holds no fragment, findFragmentById gives null and getClass throws.
    System.out.println("fragment: " + activity.getSupportFragmentManager()
        .findFragmentById(R.id.fragment_content).getClass().getName());
    System.out.println("loaded:   " + url);

    View decor = activity.getWindow().getDecorView();
    // createBitmap throws on a zero width or height, so this relies on the layout done by
    // setupActivity.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, so the target folder must already exist
    // there, as it does when Maven runs from the project root.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screen:   target/screen.png");
  }
}
