/*
 * On every touch, gives the shared WebView focus if it lacks it and collapses the address bar.
 */
package com.evterel.ui;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements android.view.View.OnTouchListener {

  final BrowserFragment fragment;
  
  WebViewTouchListener(BrowserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (!BrowserFragment.webView.hasFocus()) {
      BrowserFragment.webView.requestFocusFromTouch();
    }
    fragment.addressBar.setExpanded(false);
    // Returning false leaves the event to the WebView, so scrolling and taps still work.
    return false;
  }
  
}
