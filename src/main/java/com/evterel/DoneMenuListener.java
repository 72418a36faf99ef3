/*
 * Handles the menu shown for a finished download by passing an action code to handleMenuAction:
 * item 0 opens the file and item 1 deletes its record.
 */
package com.evterel;

import android.content.DialogInterface;

class DoneMenuListener implements DialogInterface.OnClickListener {
	final DownloadListActivity activity;

	DoneMenuListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.handleMenuAction(2);
			break;
		case 1:
			activity.handleMenuAction(4);
			break;
		}
	}
}
