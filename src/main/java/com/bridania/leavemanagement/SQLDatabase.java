/*
 * Opens or creates the named SQLite file, building the LEAVE table the first time so that every
 * database in the app uses one schema.
 */
package com.bridania.leavemanagement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLDatabase extends SQLiteOpenHelper {
    private static int Database_version = 1;
    /**
     * Because LEAVE_DATE is UNIQUE, each date has at most one row, and MainActivity deletes before
     * it inserts.
     */
    private String Initialize_db = "CREATE TABLE LEAVE(_id INTEGER PRIMARY KEY ,LEAVE_TYPE TEXT,LEAVE_DATE TEXT UNIQUE )";

    public SQLDatabase(Context context, String name) {
        super(context, name, null, Database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Initialize_db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
