/*
 * Positive-button handler for the update dialog. It forwards the fragment's stored update info to
 * its confirmUpdate.
 */
package com.evterel.ui;

import android.content.DialogInterface;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {

  final UpdateDialogFragment fragment;
  
  UpdateConfirmListener(UpdateDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Reads updateInfo at click time, after onCreate has loaded it from the arguments.
    fragment.confirmUpdate(fragment.updateInfo);
  }
  
}
