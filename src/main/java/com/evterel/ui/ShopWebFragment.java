/*
 * Browser page with the shop toolbar: back, forward, refresh, a jump to the navigation page, and
 * home. It starts on the store URL, and subclasses change only that start URL.
 */
package com.evterel.ui;

import android.os.Bundle;
import android.view.View;

import com.evterel.shop.R;
import com.evterel.util.NetworkUtils;

public class ShopWebFragment extends BrowserFragment {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutId = R.layout.webview_shop;
    // Subclasses overwrite this after calling super.
    currentUrl = domain.storeDomain;
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    
    switch (view.getId()) {
    case R.id.back:
      // Does nothing when there is no history to go back to.
      if (webView.canGoBack()) {
        webView.goBack();
      }
      break;
    case R.id.forward:
      if (webView.canGoForward()) {
        webView.goForward();
      }
      break;
    case R.id.refresh:
      webView.reload();
      break;
    case R.id.navigation:
      // Chosen at click time from the current connection, unlike the start URL in
      // NavigationWebFragment.
      String url = NetworkUtils.isWifiConnected(getActivity()) ? domain.webDomainXuan : domain.webDomain;
      webView.loadUrl(url);
      break;
    case R.id.home_page:
      webView.loadUrl(currentUrl);
    }
  }

  

}
