/*
 * Swaps the page for a WebView's fullscreen custom view and back. Showing adds a black container
 * to the window's decor view, hides the content layout and sets the fullscreen flag. Hiding undoes
 * each step and then tells WebView through the saved callback. isCustomViewShowing lets the owner
 * route a back press to hiding.
 */
package com.evterel.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's fullscreen video over the whole window, in place of the page area with its
 * address bar and toolbar.
 */
public class FullscreenChromeClient extends WebChromeClient {

  private final Activity activity;
  private final View contentLayout;
  private final AddressBarView addressBar;
  private FrameLayout customViewContainer;
  private CustomViewCallback customViewCallback;

  public FullscreenChromeClient(Activity activity, View contentLayout, AddressBarView addressBar) {
    this.activity = activity;
    this.contentLayout = contentLayout;
    this.addressBar = addressBar;
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    // Collapsing first hides the soft keyboard before the page area goes away.
    addressBar.setExpanded(false);
    customViewContainer = new FrameLayout(activity);
    customViewContainer.setBackgroundColor(Color.BLACK);
    customViewContainer.addView(view);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(customViewContainer);
    contentLayout.setVisibility(View.GONE);
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    customViewCallback = callback;
  }

  public boolean isCustomViewShowing() {
    // The container is non-null exactly between show and hide.
    return customViewContainer != null;
  }

  @Override
  public void onHideCustomView() {
    ((ViewGroup) activity.getWindow().getDecorView()).removeView(customViewContainer);
    customViewContainer = null;
    contentLayout.setVisibility(View.VISIBLE);
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The WebView is told only after the layout has been restored.
    customViewCallback.onCustomViewHidden();
    customViewCallback = null;
  }
}
