/*
 * Holds the intent action used to broadcast that the download list should refresh.
 */
package com.evterel.broadcast;

import com.evterel.EvterelApplication;

public class UpdateBroadcasts {
  /**
   * 下载列表更新广播的 action
   */
  public static final String updateDownloadListAction = EvterelApplication.packageName + ".UPDATE_DOWNLOAD_LIST";
}
