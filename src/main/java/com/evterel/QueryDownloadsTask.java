/*
 * Loads every row and column of the downloads table on a background thread. On the UI thread it
 * then installs the resulting cursor, and a new DownloadCursorAdapter built on it, into the
 * activity's fields and list. The activity's cursor stays null until showCursor runs.
 */
package com.evterel;

import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evterel.database.DownloadDatabase;
import com.evterel.shop.R;

class QueryDownloadsTask extends AsyncTask<Void, Void, Cursor> {
	final DownloadListActivity activity;

	QueryDownloadsTask(DownloadListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Executed in a background thread
	 */
	@Override
	protected Cursor doInBackground(Void... unused) {
		return queryDownloads();
	}

	/**
	 * Executed in UI thread (the activity main thread)
	 */
	@Override
	protected void onPostExecute(Cursor cursor) {
		showCursor(cursor);
	}

	protected Cursor queryDownloads(Void... unused) {
		return DownloadDatabase.getInstance(activity).query(
				"downloads", null, null, null, null,
				null, null);
	}

	protected void showCursor(Cursor cursor) {
		// A null cursor shows a database error toast and finishes the activity.
		if (cursor == null) {
			Toast.makeText(activity,
					activity.getString(R.string.database_query_error),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}

		activity.cursor = cursor;
		activity.adapter = new DownloadCursorAdapter(activity, activity,
				activity.cursor, false);

		// Bind the cursor to the UI
		activity.listView.setAdapter(activity.adapter);
		// A managed cursor is deactivated when the activity stops, requeried when it restarts and
		// closed when it is destroyed.
		activity.startManagingCursor(activity.cursor);
	}

}
