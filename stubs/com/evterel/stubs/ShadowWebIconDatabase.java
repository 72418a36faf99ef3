/*
 * Every getInstance call builds a new database whose methods do nothing and never call a listener.
 */
package com.evterel.stubs;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in, not part of the app: Robolectric has no WebView provider, so the real
 * WebIconDatabase.getInstance() throws. This shadow hands MainActivity an icon database that
 * keeps nothing.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

  @Implementation
  protected static WebIconDatabase getInstance() {
    return new WebIconDatabase() {
      public void open(String path) {}
      public void close() {}
      public void removeAllIcons() {}
      public void requestIconForPageUrl(String url, IconListener listener) {}
      public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
      public void retainIconForPageUrl(String url) {}
      public void releaseIconForPageUrl(String url) {}
    };
  }
}
