/*
 * Opens the app's SQLite database and hands table creation back to the DownloadDatabase that owns
 * it, so the schema is defined in one place.
 */
package com.evterel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
  
  /**
   * Owner whose createTables builds the schema.
   */
  final DownloadDatabase manager;
  
  public DatabaseHelper(DownloadDatabase manager,Context context, String name, 
                    SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
    this.manager = manager;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // SQLiteOpenHelper calls this only when the database file is first created, so schema changes
    // here reach new installs only.
    manager.createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    
    
  }
  
}
