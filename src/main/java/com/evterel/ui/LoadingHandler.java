/*
 * Hides the splash image once the page has loaded or about 5 seconds have passed, polling every
 * half second in between.
 */
package com.evterel.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHandler extends Handler {
  
  final BrowserFragment fragment;
  
  /**
   * Message code. Its value only has to differ from other codes this handler receives.
   */
  static final int RESET_LOADING_IMAGE = 10086;

  LoadingHandler(BrowserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case RESET_LOADING_IMAGE: {
        if (!fragment.pageLoaded) {
          // Timeline for an unloaded page: the first message comes at 3000 ms, then each poll adds
          // 500, giving 3500, 4000, 4500 and 5000, after which the image is hidden.
          if (fragment.loadingElapsed != 5 * 1000) { //Less than 5 seconds
            fragment.loadingElapsed += 500;
            sendEmptyMessageDelayed(RESET_LOADING_IMAGE, 500);
            break;
          }
        }
        fragment.loadingImage.setVisibility(View.GONE);
        break;
      }
    }
  }

}
