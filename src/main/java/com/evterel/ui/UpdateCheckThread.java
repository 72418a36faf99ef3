/*
 * Runs UpdateChecker off the main thread, passing the fragment's activity and fragment manager as
 * they are when the thread runs.
 */
package com.evterel.ui;

import com.evterel.download.UpdateChecker;

/**
 * 更新检查线程
 */
class UpdateCheckThread extends Thread {

  final BrowserFragment fragment;
  
  UpdateCheckThread(BrowserFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    UpdateChecker.checkUpdate(fragment.getActivity(), 0, fragment.getFragmentManager());
  }

}
