/*
 * Positive-button handler for the download dialog. It passes the dialog fragment's stored update
 * info to its confirmUpdate.
 */
package com.evterel.ui;

import android.content.DialogInterface;

class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {

  final UpdateDialogFragment fragment;
  
  DownloadConfirmListener(UpdateDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Does the same as UpdateConfirmListener. The concrete subclass's confirmUpdate decides what
    // confirming means.
    fragment.confirmUpdate(fragment.updateInfo);
  }
  
}
