/*
 * Caches the four text views of one download row. DownloadCursorAdapter.newView fills them once,
 * and bindView reuses them instead of looking the views up again.
 */
package com.evterel;

import android.widget.TextView;

public class ViewHolder {
	final DownloadListActivity activity;

	public ViewHolder(DownloadListActivity activity) {
		this.activity = activity;
	}

	public TextView titleView; // 名称
	public TextView statusView; // 状态
	public TextView sizeView; // 大小
	public TextView dateView; // 开始时间
}
