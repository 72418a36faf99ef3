/*
 * Turns a confirmed update into a DownloadRequest and starts DownloadService with it.
 */
package com.evterel.ui;

import android.content.Intent;
import android.webkit.URLUtil;

import com.evterel.download.DownloadRequest;
import com.evterel.download.DownloadService;
import com.evterel.download.UpdateInfo;

/**
 * The update dialogs: confirming hands the new version to DownloadService.
 */
public class NotifyDialogFragment extends UpdateDialogFragment {

  private static final String APK_MIMETYPE = "application/vnd.android.package-archive";

  @Override
  public void confirmUpdate(UpdateInfo updateInfo) {
    DownloadRequest request = new DownloadRequest();
    request.url = updateInfo.url;
    // The file name is guessed from the URL using the package MIME type. startTime stays 0, so the
    // service inserts a new row rather than restarting one.
    request.name = URLUtil.guessFileName(updateInfo.url, null, APK_MIMETYPE);
    request.contentLength = updateInfo.size;
    request.mimetype = APK_MIMETYPE;

    Intent intent = new Intent(getActivity(), DownloadService.class);
    intent.putExtra("request", request);
    getActivity().startService(intent);
  }
}
