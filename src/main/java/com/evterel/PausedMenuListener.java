/*
 * Handles the menu for a paused download. Item 0 asks handleMenuAction to download again from a
 * rebuilt request, and item 1 deletes the selected row by its start_time and refreshes the list.
 */
package com.evterel;

import android.content.DialogInterface;

import com.evterel.database.DownloadDatabase;

class PausedMenuListener implements DialogInterface.OnClickListener {
	final DownloadListActivity activity;

	PausedMenuListener(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.handleMenuAction(3);
			break;
		case 1:
			if (activity.cursor.moveToPosition(activity.selectedPosition)) {
				long startTime = activity.cursor
						.getLong(activity.cursor
								.getColumnIndexOrThrow("start_time"));
				DownloadDatabase.getInstance(activity).delete(
						"downloads",
						"start_time=?",
						new String[] { startTime + "" });// 删除记录

				// The requery and notify run only after a delete here, while handleMenuAction
				// refreshes on every path.
				activity.cursor.requery();
				activity.adapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
