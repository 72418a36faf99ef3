/*
 * Handles the menu for a running download by starting DownloadService with an intent that carries
 * a pause or cancel flag.
 */
package com.evterel;

import android.content.DialogInterface;
import android.content.Intent;

import com.evterel.download.DownloadService;

class RunningMenuListener implements DialogInterface.OnClickListener {
	final DownloadListActivity activity;

	RunningMenuListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		// Item 0 sets pause and item 1 sets cancel. The intent holds only that flag and carries no
		// data from the selected row.
		switch (which) {
		case 0:
			intent = new Intent(activity, DownloadService.class);
			intent.putExtra("pause", true);
			activity.startService(intent);
			break;
		case 1:
			intent = new Intent(activity, DownloadService.class);
			intent.putExtra("cancel", true);
			activity.startService(intent);
			break;
		}

	}

}
