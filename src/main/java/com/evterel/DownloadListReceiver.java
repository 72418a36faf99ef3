package com.evterel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evterel.broadcast.UpdateBroadcasts;

class DownloadListReceiver extends BroadcastReceiver {

	final DownloadListActivity activity;

	DownloadListReceiver(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 界面更新
		if (UpdateBroadcasts.updateDownloadListAction.equals(intent
				.getAction())) {
			// Re-runs the downloads query and redraws the list. The activity registers this
			// receiver only for updateDownloadListAction. Until the background query delivers
			// the cursor there is no list to refresh.
			if (activity.cursor != null) {
				activity.cursor.requery();
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
