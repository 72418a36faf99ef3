/*
 * Wraps one SQLite database behind a helper and exposes thin insert, update, delete and query
 * calls. Each call opens the writable database and passes its arguments straight to
 * SQLiteDatabase. The first time the file is opened, the helper calls back into createTables, so
 * the downloads table exists before any of these calls runs its statement. A shared instance is
 * kept in a static field, but the constructor stays public.
 */
package com.evterel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDatabase {
  private static  DownloadDatabase instance;
  
  private DatabaseHelper dbHelper;
  
  /**
   * 
   * 用以产生在context.getDatabasePath(“evterel_database”)上的数据库。
   * @param context
   */
  public DownloadDatabase(Context context){
    dbHelper = new DatabaseHelper(this,context, "evterel_database", null, 1);// Create path : context.getDatabasePath("evterel_database")
  }

  /**
   * Creates the shared instance on the first call. Later calls return that instance and ignore
   * their context argument.
   */
  public static DownloadDatabase getInstance(Context context) {
    if(null == instance) {
      instance = new DownloadDatabase(context);
    }
    return instance;
  }
  /**
   * 创建数据库时建立 downloads 表。
   */
  void createTables(SQLiteDatabase db) {
    StringBuffer sb = new StringBuffer();
    // url and mimetype are NOT NULL, so an insert missing either one fails and insert returns -1.
    sb.append("create table downloads(")
      .append("_id integer primary key autoincrement,")
      .append("url text not null,")
      .append("name text,")
      .append("start_time integer,")
      .append("mimetype text not null,")
      .append("status integer,")
      .append("length_so_far integer,")
      .append("content_length integer")
    .append(");");
    db.execSQL(sb.toString());
  }
  
  /**
   * Returns the number of rows changed. A null whereClause updates every row in the table.
   */
  public int update(String table, ContentValues values, String whereClause,String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return db.update(table, values, whereClause, whereArgs);
  }
  
  /**
   * Returns the number of rows removed. A null whereClause deletes every row in the table.
   */
  public int delete(String table, String whereClause, String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return db.delete(table, whereClause, whereArgs);
  }
  
  /**
   * Returns the new row id, or -1 when the insert fails.
   */
  public long insert(String table, String nullColumnHack, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return db.insert(table, nullColumnHack, values);
  }
  
  /**
   * Opens the writable database even though this only reads. The caller owns the returned Cursor
   * and must close it.
   */
  public Cursor query(String table, String[] cols, String whereClause,
      String[] whereArgs, String groupBy, String having, String orderBy) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    return db.query(table, cols, whereClause, whereArgs, groupBy, having, orderBy);
  }
}
