/*
 * Base fragment for an in-app browser. It inflates a shared layout, adds the subclass's toolbar
 * layout and an address bar, sets up the WebView, and loads the start URL once the activity
 * exists. Subclasses must set layoutId and currentUrl in onCreate after calling super, because
 * onCreateView and onActivityCreated read them later. The WebView and the chrome client sit in
 * static fields, so the static helpers and this package's listeners reach the most recently
 * created view. fragmentWebView keeps this instance's own view for lifecycle calls. Downloads go
 * to DownloadService, and at most once a day an update check runs on a separate thread.
 */
package com.evterel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evterel.DomainConfig;
import com.evterel.EvterelApplication;
import com.evterel.download.DownloadRequest;
import com.evterel.download.DownloadService;
import com.evterel.shop.R;
import com.evterel.util.NetworkUtils;
import com.evterel.util.UrlUtils;
import com.evterel.widget.AddressBarView;
import com.evterel.widget.FullscreenChromeClient;

public class BrowserFragment extends Fragment implements DownloadListener {
  
  /**
   * Used by handleBackPressed and onPause. Each onCreateView replaces it, so it belongs to the
   * latest fragment whose view was created.
   */
  private static FullscreenChromeClient chromeClient;
  
  /**
   * Set by the latest onCreateView. loadUrlOrSearch, the toolbar click handlers,
   * BrowserWebViewClient and WebViewTouchListener all reach it statically.
   */
  protected static WebView webView;
  
  /**
   * This fragment's own view, which it pauses, resumes and destroys whatever the static one holds.
   */
  private WebView fragmentWebView;
  
  AddressBarView addressBar;
  
  /**
   * Start page. It is also the home-button target, and when a page matches it the address bar
   * shows a placeholder text instead of the URL.
   */
  protected String currentUrl;
  
  protected DomainConfig domain;
  
  private LinearLayout contentLayout;
  
  /**
   * Toolbar layout inflated under the address bar. Subclasses set it in onCreate, which runs
   * before onCreateView reads it.
   */
  protected int layoutId;
  
  /**
   * Online, the WebView follows normal HTTP caching. Offline, it serves cached pages even when
   * they have expired and goes to the network only when nothing is cached. This is checked once
   * per view creation, not when connectivity changes.
   */
  private void updateCacheMode() {
    boolean isConnected = NetworkUtils.isNetworkAvailable(getActivity());
    if (isConnected) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
    else {
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
  }
  
  /**
   * Loads the URL that guessUrl gives when there is one. Otherwise the input becomes a search
   * query, URI-encoded so that, for example, "red shoes" is sent as q=red%20shoes.
   */
  public static void loadUrlOrSearch(String urlOrSearch) {
    String url = UrlUtils.guessUrl(urlOrSearch, false);
    if (null != url) {
      webView.loadUrl(url);
    }
    else {
      webView.loadUrl("http://search.example/?q=" + Uri.encode(urlOrSearch));
    }
  }
  
  /**
   * Returns true when the back press was used here: first to close a fullscreen custom view,
   * otherwise to step back in history. False lets the activity handle it. chromeClient must
   * already be set, so a view must have been created.
   */
  public static boolean handleBackPressed() {
    boolean handled = true;
    if (chromeClient.isCustomViewShowing()) {
      chromeClient.onHideCustomView();
    } 
    else if (null != webView && webView.canGoBack()) {
      webView.goBack();
    }
    else {
      handled = false;
    }
    
    return handled;
  }
  
  /**
   * Set to true by BrowserWebViewClient when a page finishes. LoadingHandler reads it to decide
   * whether to keep the splash image.
   */
  boolean pageLoaded;
  /**
   * Milliseconds the splash image has been shown. It starts at 3000 to match the first delayed
   * message, and LoadingHandler adds 500 per poll until 5000.
   */
  long loadingElapsed = 3 * 1000;
  ImageView loadingImage;
  /**
   * A Handler built with no Looper argument binds to the thread that creates the fragment, so its
   * messages can update the splash view.
   */
  private Handler loadingHandler = new LoadingHandler(this);
  
  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    addressBar = new AddressBarView(getActivity());
    
    View contentView = inflater.inflate(R.layout.fragment_layout, null);
    
    loadingImage = (ImageView) contentView.findViewById(R.id.loading_image);
    loadingImage.setImageResource(R.drawable.loading);
    // Starts the splash timer. After 3 s, LoadingHandler hides the image if the page has finished;
    // otherwise it polls every 500 ms until 5 s.
    loadingHandler.sendEmptyMessageDelayed(LoadingHandler.RESET_LOADING_IMAGE, 3000L);
    
    contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
    // 根据不同的fragment添加不同的功能条
    inflater.inflate(layoutId, contentLayout);
    // 添加地址栏
    contentLayout.addView(addressBar, 0);
    
    //Gets the webview.
    webView = (WebView) contentLayout.findViewById(R.id.webview);
    // Keeps this instance's view, because the static webView is overwritten when another
    // BrowserFragment creates its view.
    fragmentWebView = webView;
    
    // 启用javascript
    webView.getSettings().setJavaScriptEnabled(true);
    
    // 启用插件
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    
    // 启用应用缓存
    webView.getSettings().setAppCacheEnabled(true);
    
    // 设置应用缓存路径
    String cacheDirPath = getActivity().getDir("cache", Activity.MODE_PRIVATE).getPath();
    webView.getSettings().setAppCachePath(cacheDirPath);
    
    webView.getSettings().setDomStorageEnabled(true);
    
    // Built after contentLayout already holds the toolbar and address bar, since both are passed
    // in.
    chromeClient = new FullscreenChromeClient(getActivity(), contentLayout, addressBar);
    // 设置WEB视图
    webView.setWebViewClient(new BrowserWebViewClient(this));
    webView.setWebChromeClient(chromeClient);

    // File downloads started by pages arrive in onDownloadStart.
    webView.setDownloadListener(this);
    
    webView.setScrollbarFadingEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    
    webView.setOnTouchListener(new WebViewTouchListener(this));
    
    // Runs last so the cache mode is set before onActivityCreated loads the first page.
    updateCacheMode();
    
    return contentView;
  }

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    domain = EvterelApplication.domainConfig;
    // Subclasses read domain right after super.onCreate to pick their URLs, so a missing config
    // closes the activity.
    if (null == domain) {
      Log.e("WebViewFragment", "mDomain in application is still null!");
      getActivity().finish();
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
        
    //加载需要显示的网页
    webView.loadUrl(currentUrl);
    
    // Offline, the user only gets a toast. The page load above still runs, using the offline cache
    // mode.
    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
      Toast.makeText(getActivity(), getString(R.string.no_network_error), Toast.LENGTH_SHORT).show();
    }
    else {
      SharedPreferences sp = getActivity().getSharedPreferences("evterel_pref", Context.MODE_PRIVATE);
      // Defaults to 0 when no check has been stored, so the first run always checks.
      long lastTimeCheckUpdate = sp.getLong("last_time_check_update", 0);
      // Allows at most one check a day. For example, after a check at time T, the next one starts
      // once the clock reaches T + 86,400,000 ms.
      if (lastTimeCheckUpdate + DateUtils.DAY_IN_MILLIS <= System.currentTimeMillis()) {
        new UpdateCheckThread(this) .start();
      }
    }
  }
  
   
  @Override
  public void onResume() {
    super.onResume();
    // Resumes this instance's own view rather than the static one, which may belong to another
    // fragment.
    fragmentWebView.onResume();
  }


  @Override
  public void onPause() {
    super.onPause();
    
    fragmentWebView.onPause();
    
    // Leaves fullscreen custom view mode whenever the fragment pauses.
    if (chromeClient.isCustomViewShowing()) {
      chromeClient.onHideCustomView();
    }
    
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases this instance's WebView after the fragment is destroyed.
    fragmentWebView.destroy();
  }
  
  @Override  
  public void onDownloadStart(String url, String userAgent,
      String contentDisposition, String mimetype, long contentLength) {
    String storageState = Environment.getExternalStorageState();
    // Downloads need mounted external storage. Otherwise the user is told, and the WebView steps
    // back from the page that started the download.
    if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
      Toast.makeText(getActivity(), 
          getString(R.string.no_sdcard_no_download), Toast.LENGTH_LONG).show();
      webView.goBack();
    }
    else {
      DownloadRequest request = new DownloadRequest();
      
      request.url = url;
      // Takes the name from Content-Disposition when present, otherwise derives it from the URL
      // and MIME type.
      String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
      request.name = fileName;
      request.contentLength = contentLength;
      request.mimetype = mimetype;
      
      Intent intent = new Intent();
      intent.setClass(getActivity(), DownloadService.class);
      // Sent as an intent extra, so DownloadRequest must be Parcelable or Serializable for this
      // putExtra call to compile.
      intent.putExtra("request", request);
      
      getActivity().startService(intent);
      Toast.makeText(getActivity(), 
          getString(R.string.add_to_download_queue), Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Empty default for toolbar clicks. Subclasses override it, and ShopWebFragment still calls
   * super first.
   */
  public void onClick(View v) {
    
  }
}
