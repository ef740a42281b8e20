/*
 * Stores saved login accounts in a "User" table, each row stamped with the time it was written so
 * that reads can list the newest first. A caller builds the helper with a context and calls open,
 * which creates MyDatabaseHelper once and keeps one writable database. The token reset methods and
 * queryShowUserByToken call open themselves. write and update go through replace, and selectAll
 * turns rows back into DBUserBean objects.
 */
package com.welbevo.stsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.stnts.dl.utils.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the "User" table. write, delete, update, selectAll and close use db directly, so
 * open must have run first.
 */
public class DataHelperUtil {
    /**
     * Null until open runs; once set, it makes later open calls skip all work.
     */
    private MyDatabaseHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;
    private static String TAG = "DataHelperUtil";

    public DataHelperUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * Opens the writable database on first use.
     */
    public void open() {
        try {
            if (dbHelper == null) {
                // Schema version 1. If getWritableDatabase throws, dbHelper is already assigned,
                // so later open calls skip it and db stays null.
                dbHelper = new MyDatabaseHelper(context, 1);
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        this.db.close();
    }

    public void write(String uid, String showUser, String token, String loginType, String passport,
                      String password) {
        try {
            LOG.i(TAG, " uid = " + uid + " showUser = " + showUser
                    + " loginType = " + loginType + " passport = " + passport);
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("showUser", showUser);
            cv.put("token", token);
            cv.put("loginType", loginType);
            cv.put("passport", passport);
            cv.put("password", password);
            // Current time in milliseconds; selectAll and queryShowUserByToken sort on it,
            // descending.
            cv.put("time", System.currentTimeMillis());

            // SQLite replace deletes any row that clashes with a unique key and inserts this one,
            // so a repeat save of a clashing row leaves a single, newer copy.
            db.replace("User", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void delete(String uid) {
        // Not wrapped in a try, so unlike write an exception here reaches the caller.
        this.db.delete("User", "uid = ?", new String[] { uid });
    }

    /**
     * Empties the token of every row whose showUser equals the email and whose loginType is "1".
     * The number of changed rows is only logged; zero matches is not an error.
     */
    public void resetTokenWithEmail(String email) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("token", "");
        int count = db.update("User", cv, "showUser = ? and loginType = ?",
                new String[] { email,
                        "1" });
        LOG.i("count ", count + "");
    }

    /**
     * Empties the token on every row that holds it; any number of rows, including none, may match.
     */
    public void resetTokenWithToken(String token) {
        open();
        ContentValues cv = new ContentValues();
        cv.put("token", "");
        int count = db.update("User", cv, "token = ?", new String[]{ token });
        LOG.i("count ", count + "");
    }


    /**
     * Returns the showUser of the latest record with the given token, or an empty string.
     */
    public String queryShowUserByToken(String token) {
        try {
            open();
            // With rows sorted by time descending, the first one is the most recent save for this
            // token.
            Cursor cursor = this.db.query("User", new String[]{ "showUser" }, "token = ?", new String[]{ token }, null, null, "time desc");
            if (cursor != null) {
                // The body returns on its first pass, so the loop acts as an if; with no match it
                // falls through to close and the empty-string result.
                while (cursor.moveToNext()) {
                    String showUser = cursor.getString(cursor.getColumnIndex("showUser"));
                    LOG.i(TAG, "showUser = " + showUser);
                    cursor.close();
                    return showUser;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the same values twice: first replace, then an update by uid, whose logged count is
     * the number of rows matching that uid after the replace.
     */
    public void update(String uid, String showUser, String token, String loginType,
                      String passport, String password) {
        try {
            LOG.i(TAG, " uid = " + uid + " showUser = " + showUser
                    + " loginType = " + loginType + " passport = " + passport);
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            cv.put("showUser", showUser);
            cv.put("token", token);
            cv.put("loginType", loginType);
            cv.put("passport", passport);
            cv.put("password", password);
            cv.put("time", System.currentTimeMillis());

            db.replace("User", null, cv);
            int count = db.update("User", cv, "uid = ?", new String[]{ uid });
            LOG.i("count ", count + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<DBUserBean> selectAll() {
        // Only rows that have a uid, newest first.
        Cursor cursor = this.db.query("User", null, "uid is not null", null, null, null, "time desc");
        // An empty table yields an empty list; null is returned only when the query gives no
        // cursor.
        if (cursor != null) {
            List<DBUserBean> dbUserList = new ArrayList<DBUserBean>();
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String showUser = cursor.getString(cursor.getColumnIndex("showUser"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                String passport = cursor.getString(cursor.getColumnIndex("passport"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                DBUserBean dbUserBean = new DBUserBean();
                dbUserBean.setUid(uid);
                dbUserBean.setShowUser(showUser);
                dbUserBean.setToken(token);
                dbUserBean.setLoginType(loginType);
                dbUserBean.setPassport(passport);
                dbUserBean.setPassword(password);
                dbUserList.add(dbUserBean);
            }
            cursor.close();
            return dbUserList;
        }
        return null;
    }
}
