/*
 * Shows stored downloads in a list and lets the user act on one. onCreate starts
 * QueryDownloadsTask, which later fills the cursor and adapter fields, and registers a receiver
 * that requeries on update broadcasts. Tapping a row stores its position in selectedPosition and
 * opens a dialog whose id is the row's status code. The menu listener for that dialog then calls
 * handleMenuAction or DownloadService, and those actions read the selected row again from the
 * shared cursor.
 */
package com.evterel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evterel.broadcast.UpdateBroadcasts;
import com.evterel.database.DownloadDatabase;
import com.evterel.download.DownloadRequest;
import com.evterel.download.DownloadService;
import com.evterel.shop.R;

import java.io.File;

public class DownloadListActivity extends ListActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * This stays null until QueryDownloadsTask delivers its result, so code that can run earlier
	 * has to check it, as onResume does.
	 */
	Cursor cursor;
	DownloadCursorAdapter adapter;
	/**
	 * Row index of the last tapped item. It is -1 until a tap, and then moveToPosition returns
	 * false, so the row actions do nothing.
	 */
	int selectedPosition = -1;

	private BroadcastReceiver receiver = new DownloadListReceiver(this);

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadlist);

		listView = getListView();
		listView.setOnItemClickListener(this);
		new QueryDownloadsTask(this).execute();

		// 接收下载更新广播
		IntentFilter iFilter = new IntentFilter(
				UpdateBroadcasts.updateDownloadListAction);
		// Paired with unregisterReceiver in onDestroy, which releases this registration.
		registerReceiver(receiver, iFilter);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Toast.makeText(this, "" + selectedPosition, Toast.LENGTH_SHORT);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_dialog);
		DialogInterface.OnClickListener listener = null;
		// The id is the download status passed on by onItemClick, so each status gets its own
		// menu. An unknown status leaves the builder with only a title and no items.
		switch (id) {
		case 4:
			listener = new PausedMenuListener(this);
			builder.setItems(R.array.pause_menu, listener);
			break;

		case 1:
			listener = new RunningMenuListener(this);
			builder.setItems(R.array.running_menu, listener);
			break;

		case 2:
			listener = new DoneMenuListener(this);
			builder.setItems(R.array.done_menu, listener);
			break;

		case 8:
			listener = new ErrorMenuListener(this);
			builder.setItems(R.array.error_menu, listener);
			break;
		}

		return builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Action codes here differ from status codes: 3 downloads again, 2 opens and 4 deletes the
	 * selected row. Every path ends with a requery and an adapter notification, even when the row
	 * could not be reached.
	 */
	final void handleMenuAction(int id) {
		switch (id) {
		case 3:// 重新下载
			if (cursor.moveToPosition(selectedPosition)) {
				// The request is rebuilt from the stored row, keeping its original start_time, and
				// goes to DownloadService in the request extra. Passing it as an extra requires
				// DownloadRequest to be Parcelable or Serializable.
				DownloadRequest request = new DownloadRequest();
				request.url = cursor.getString(cursor
						.getColumnIndexOrThrow("url"));
				request.name = cursor.getString(cursor
						.getColumnIndexOrThrow("name"));
				request.contentLength = cursor.getLong(cursor
						.getColumnIndexOrThrow("content_length"));
				request.mimetype = cursor.getString(cursor
						.getColumnIndexOrThrow("mimetype"));
				request.startTime = cursor.getLong(cursor
						.getColumnIndexOrThrow("start_time"));

				Intent intent = new Intent(this, DownloadService.class);
				intent.putExtra("request", request);
				startService(intent);
			}
			break;

		case 2:// 打开
			if (cursor.moveToPosition(selectedPosition)) {
				String name = cursor.getString(cursor
						.getColumnIndexOrThrow("name"));
				String mimetype = cursor.getString(cursor
						.getColumnIndexOrThrow("mimetype"));

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path is external storage, then "evterel_download/", then the stored name. For
				// example, the name "a.apk" opens evterel_download/a.apk.
				File fileDir = new File(
						Environment.getExternalStorageDirectory(),
						"evterel_download/" + name);
				Uri uri = Uri.fromFile(fileDir);

				intent.setDataAndType(uri, mimetype);
				startActivity(intent);
			}
			break;

		case 4:
			if (cursor.moveToPosition(selectedPosition)) {
				long startTime = cursor.getLong(cursor
						.getColumnIndexOrThrow("start_time"));
				// Rows are matched only by start_time, so every row that has the same timestamp is
				// removed.
				DownloadDatabase.getInstance(this).delete(
						"downloads",
						"start_time=?",
						new String[] { startTime + "" });// 删除记录
			}
			break;
		}
		// 更新界面
		cursor.requery();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the refresh while cursor is still null, as it is until the background query
		// finishes.
		if (cursor != null) {
			cursor.requery();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		selectedPosition = pos;
		if (cursor.moveToPosition(pos)) {
			int status = cursor.getInt(cursor
					.getColumnIndexOrThrow("status"));
			// The status value doubles as the dialog id that onCreateDialog switches on.
			showDialog(status);
		}
	}

}
