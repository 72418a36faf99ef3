/*
 * Tests the address bar at the top of the content view. A click opens its edit field with focus. A
 * typed address loads as a URL, words load as a search, and the field hides afterwards. When a
 * page starts, the bar's title and favicon update, and the store domain instead shows
 * hide_url_text with the placeholder icon. The second test checks how UrlUtils.guessUrl completes
 * an address or refuses it.
 */
package com.evterel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterel.EvterelApplication;
import com.evterel.MainActivity;
import com.evterel.shop.R;
import com.evterel.util.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressBarViewTest {

  @Test
  public void typedAddressOrWordsLoadAndThePageShowsInTheBar() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView webView = activity.findViewById(R.id.webview);
    // This expects the bar to be the first child of R.id.content; the cast fails otherwise.
    AddressBarView bar = (AddressBarView) ((ViewGroup) activity.findViewById(R.id.content))
        .getChildAt(0);

    bar.performClick();
    assertEquals(View.VISIBLE, bar.urlEdit.getVisibility());
    assertTrue(bar.urlEdit.hasFocus());
    bar.urlEdit.setText("example.com/a");
    // IME_ACTION_GO acts like pressing Go on the keyboard, while the later search uses goButton,
    // so both ways to submit are covered.
    bar.urlEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
    assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());
    assertEquals(View.GONE, bar.urlEdit.getVisibility());

    bar.performClick();
    bar.urlEdit.setText("cheap shoes");
    bar.goButton.performClick();
    // guessUrl refuses "cheap shoes", so the words go to the search address with the space escaped
    // as %20, not +.
    assertEquals("http://search.example/?q=cheap%20shoes", shadowOf(webView).getLastLoadedUrl());

    WebViewClient client = shadowOf(webView).getWebViewClient();
    // The store domain starts with a null favicon and shows the fixed text and placeholder instead
    // of its address.
    client.onPageStarted(webView, EvterelApplication.domainConfig.storeDomain, null);
    assertEquals(activity.getString(R.string.hide_url_text), bar.titleView.getText().toString());
    assertEquals(R.drawable.favicon_placeholder,
        shadowOf(bar.faviconView.getDrawable()).getCreatedFromResId());

    Bitmap favicon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
    client.onPageStarted(webView, "http://example.com/b", favicon);
    assertEquals("http://example.com/b", bar.titleView.getText().toString());
    // The page's own bitmap is shown as it is, with no copy, as assertSame shows.
    assertSame(favicon, ((BitmapDrawable) bar.faviconView.getDrawable()).getBitmap());
    bar.performClick();
    // Opening the bar again fills the field with the current page's address.
    assertEquals("http://example.com/b", bar.urlEdit.getText().toString());
  }

  @Test
  public void guessUrlKeepsOrCompletesAddressesAndRefusesWords() {
    assertEquals("http://example.com/a", UrlUtils.guessUrl("example.com/a", false));
    assertEquals("https://example.com:8443", UrlUtils.guessUrl(" example.com:8443 ", true));
    // A scheme that is already there is kept even when the flag asks for https.
    assertEquals("ftp://example.com/a", UrlUtils.guessUrl("ftp://example.com/a", true));
    assertNull(UrlUtils.guessUrl("cheap shoes", false));
    assertNull(UrlUtils.guessUrl("shoes", false));
    // An inner space makes the text count as words, even when it has a dot and a path.
    assertNull(UrlUtils.guessUrl("example.com/a b", false));
  }
}
