/*
 * Handles the menu for a failed download. Item 0 asks handleMenuAction to download again, and item
 * 1 deletes the selected row by its start_time and refreshes the list itself.
 */
package com.evterel;

import android.content.DialogInterface;

import com.evterel.database.DownloadDatabase;

class ErrorMenuListener implements DialogInterface.OnClickListener {
	final DownloadListActivity activity;

	ErrorMenuListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.handleMenuAction(3);
			break;
		case 1:
			// The delete and the refresh happen only if the stored selection still points at a row
			// of the cursor.
			if (activity.cursor.moveToPosition(activity.selectedPosition)) {
				long startTime = activity.cursor
						.getLong(activity.cursor
								.getColumnIndexOrThrow("start_time"));
				DownloadDatabase.getInstance(activity).delete(
						"downloads",
						"start_time=?",
						new String[] { startTime + "" });// 删除记录

				activity.cursor.requery();
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
