/*
 * Keeps received push messages in one SQLite table of a version-1 database, with rows added as
 * messages arrive and read back newest first. Each call opens the database, and addNotification
 * and getNotifications close it again before returning.
 */
package com.miriria.hrcab.my_lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The local table of the push messages the rider has received.
 */
public class DatabaseSqliteHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "hrcab.db";
    /**
     * Raising this runs onUpgrade, which drops the table, and every stored message with it, before
     * creating it again.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_NOTIFICATION = "notification";

    public DatabaseSqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes ids grow with each insert and never reuses deleted ones, so ordering
        // by id gives arrival order; received_at holds wall-clock milliseconds.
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
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(TABLE_NOTIFICATION, null, null);
    }

    /**
     * Stores one received message, stamped with the time it came.
     */
    public void addNotification(String title, String message, String data_type, String json) {
        ContentValues values = new ContentValues();
        // A null argument is stored as NULL in its column.
        values.put("title", title);
        values.put("message", message);
        values.put("data_type", data_type);
        values.put("json", json);
        values.put("received_at", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_NOTIFICATION, null, values);
        close();
    }

    /**
     * The stored messages, newest first, each row as column name to value.
     */
    public ArrayList<ContentValues> getNotifications() {
        ArrayList<ContentValues> rows = new ArrayList<>();
        // Sorted by id, not received_at, so the order follows inserts even if the device clock
        // changed between messages.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATION, null, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            // Copies every column of the current row, keyed by column name.
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        cursor.close();
        close();
        return rows;
    }
}
