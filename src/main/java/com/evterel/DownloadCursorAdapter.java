/*
 * Fills each row of the download list from a cursor over the downloads table. newView inflates a
 * row layout and caches its text views in a ViewHolder tag. bindView runs for every shown row,
 * recycled ones included, and writes that row's name, status, size and start time into the cached
 * views.
 */
package com.evterel;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evterel.shop.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class DownloadCursorAdapter extends CursorAdapter {
	final DownloadListActivity activity;

	public DownloadCursorAdapter(DownloadListActivity activity,
			Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is set in newView, so each view built by this adapter carries a ViewHolder here.
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.titleView.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("name")));

		int status = cursor.getInt(cursor
				.getColumnIndexOrThrow("status"));
		// Status codes are 1 running, 2 done, 4 paused and 8 error. Any other value throws, which
		// aborts binding of the row with an exception.
		switch (status) {
		case 2: /* 成功 */
			holder.statusView.setText(context
					.getString(R.string.download_status_done));
			break;

		case 4:/* 暂停 */
			holder.statusView.setText(context
					.getString(R.string.download_status_paused));
			break;

		case 8:/* 错误 */
			holder.statusView.setText(context
					.getString(R.string.download_status_error));
			break;

		case 1: /* 运行中 */
			holder.statusView.setText(context
					.getString(R.string.download_status_running));
			break;
		default: /* ?类型 */
			throw new IllegalArgumentException("status is unkonwn");
		}

		// File size
		long length = cursor.getLong(cursor
				.getColumnIndexOrThrow("content_length"));
		// content_length holds a byte count, and formatFileSize turns a value such as 2048 into
		// short text with a unit suffix.
		holder.sizeView.setText(Formatter.formatFileSize(context, length));

		// Date
		// format the date base on the string resource in {strings.xml}
		long date = cursor.getLong(cursor
				.getColumnIndexOrThrow("start_time"));
		// start_time is read as epoch milliseconds. The pattern comes from the
		// download_date_format string resource, so editing that resource changes the date text of
		// every row.
		Date downloadDate = new Date(date);
		SimpleDateFormat formater = new SimpleDateFormat(
				activity.getString(R.string.download_date_format));
		holder.dateView.setText(formater.format(downloadDate));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// With a null parent, the layout parameters of the row's root element are not resolved
		// against the list.
		View view = LayoutInflater.from(context).inflate(
				R.layout.download_item_layout, null);
		ViewHolder holder = new ViewHolder(activity);
		holder.titleView = (TextView) view.findViewById(R.id.item_filename);
		holder.sizeView = (TextView) view.findViewById(R.id.item_size);
		holder.statusView = (TextView) view.findViewById(R.id.item_status);
		holder.dateView = (TextView) view.findViewById(R.id.item_date);

		view.setTag(holder);

		return view;
	}
}
