/*
 * Browser page with the navigation toolbar. It starts on the Wi-Fi or regular navigation URL, and
 * its buttons jump to the store, game and software pages.
 */
package com.evterel.ui;

import android.os.Bundle;
import android.view.View;

import com.evterel.shop.R;
import com.evterel.util.NetworkUtils;

public class NavigationWebFragment extends BrowserFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutId = R.layout.webview_navigation;
    // Chosen once at creation, so the home button returns here even if the connection type changes
    // later.
    currentUrl = NetworkUtils.isWifiConnected(getActivity()) ? domain.webDomainXuan : domain.webDomain;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.refresh:
        webView.reload();
        break;
      case R.id.store:
        webView.loadUrl(domain.storeDomain);
        break;
      case R.id.game:
        webView.loadUrl(domain.webGameDomain);
        break;
      case R.id.software:
        webView.loadUrl(domain.webSoftDomain);
        break;
      case R.id.home_page:
        webView.loadUrl(currentUrl);
        break;
    }
  }

}
