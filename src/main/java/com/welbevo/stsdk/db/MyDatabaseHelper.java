/*
 * SQLiteOpenHelper that names the database file and creates its one table the first time the file
 * is opened.
 */
package com.welbevo.stsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's database, which holds the saved accounts of the quick-login list in the table
 * "User". uid is the primary key, so DataHelperUtil's replace overwrites an account's row.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "st_sdk_user.db";

    /**
     * The time column has no matching field in DBUserBean.
     */
    private static final String CREATE_USER = "create table User ("
            + "uid text primary key, "
            + "showUser text, "
            + "token text, "
            + "loginType text, "
            + "passport text, "
            + "password text, "
            + "time integer)";

    /**
     * version must be at least 1 or SQLiteOpenHelper throws, and the file opens lazily on the
     * first getReadableDatabase or getWritableDatabase.
     */
    public MyDatabaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file holds no database yet, so changing CREATE_USER does not touch
        // existing installs.
        db.execSQL(CREATE_USER);
    }

    /**
     * Only version 1 exists, so there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
