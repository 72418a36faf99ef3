/*
 * Keeps the fragment's address bar in step with page loads and holds back network images while a
 * page loads. Both load callbacks show a placeholder text instead of the URL when the page is the
 * fragment's start URL. Returning false from shouldOverrideUrlLoading keeps every link in the same
 * WebView.
 */
package com.evterel.ui;

import android.graphics.Bitmap;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterel.shop.R;

class BrowserWebViewClient extends WebViewClient {
  
  final BrowserFragment fragment;
  
  BrowserWebViewClient(BrowserFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    fragment.pageLoaded = true;
    // Fetches the images that onPageStarted blocked.
    BrowserFragment.webView.getSettings().setBlockNetworkImage(false);
    super.onPageFinished(view, url);
    
    // The title and favicon come from the current history entry. When there is none, only the URL
    // is shown and the favicon is cleared.
    WebHistoryItem item = BrowserFragment.webView.copyBackForwardList().getCurrentItem();
    if (item != null) {
      if (url.equals(fragment.currentUrl)) {
        fragment.addressBar.setUrlAndTitle(fragment.getActivity().getString(R.string.hide_url_text), item.getTitle());
      } else {
        fragment.addressBar.setUrlAndTitle(url, item.getTitle());
      }
      fragment.addressBar.setFavicon(item.getFavicon());
    } else {
      fragment.addressBar.setUrlAndTitle(url, null);
      fragment.addressBar.setFavicon(null);
    }
  }
  
  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    super.onPageStarted(webView, url, favicon);
    
    // Collapses the address bar as soon as navigation begins.
    fragment.addressBar.setExpanded(false);
    fragment.addressBar.setFavicon(favicon);
    // Stops network images from loading until onPageFinished clears the flag.
    BrowserFragment.webView.getSettings().setBlockNetworkImage(true);
    if (url.equals(fragment.currentUrl)) {
      fragment.addressBar.setUrlAndTitle(fragment.getActivity().getString(R.string.hide_url_text), null);
    } else {
      fragment.addressBar.setUrlAndTitle(url, null);
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // 所有链接都在当前 WebView 中加载
    return false;
  }
}
