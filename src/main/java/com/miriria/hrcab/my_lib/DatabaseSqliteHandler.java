package com.miriria.hrcab.my_lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local table of the push messages the rider has received.
 */
public class DatabaseSqliteHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hrcab.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_NOTIFICATION = "notification";

    public DatabaseSqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, message TEXT, data_type TEXT, json TEXT, received_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        onCreate(db);
    }

    /**
     * Empties the table, as when the rider logs out.
     */
    public void deleteTable() {
        getWritableDatabase().delete(TABLE_NOTIFICATION, null, null);
    }
}
