/*
 * Keeps the translation history in a local SQLite table keyed by source text. Each method opens
 * the database (creating the table if needed), runs one statement and closes it again. No
 * connection is held between calls, and listing order comes from rowid, which INSERT OR REPLACE
 * renews.
 */
package com.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

/**
 * 번역 히스토리: key is the source text, value its translation
 */
public class SqlQuery {

    private static SQLiteDatabase open(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("history.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets every call run this safely. Because key is the primary key, each
        // source text has one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (key TEXT PRIMARY KEY, value TEXT)");
        return db;
    }

    /* a repeated key gets a new rowid, so it becomes the newest */
    public static void addHistory(Context context, String key, String value) {
        SQLiteDatabase db = open(context);
        db.execSQL("INSERT OR REPLACE INTO history (key, value) VALUES (?, ?)", new Object[]{key, value});
        db.close();
    }

    /* keys, newest first, as a JSON array */
    public static String getHistory(Context context) {
        SQLiteDatabase db = open(context);
        // For example, adding hello then bye gives ["bye","hello"]. Adding hello again deletes and
        // reinserts it with a higher rowid, giving ["hello","bye"].
        Cursor cursor = db.rawQuery("SELECT key FROM history ORDER BY rowid DESC", null);
        JSONArray keys = new JSONArray();
        while (cursor.moveToNext()) keys.put(cursor.getString(0));
        cursor.close();
        db.close();
        return keys.toString();
    }

    public static String findByHistory(Context context, String key) {
        SQLiteDatabase db = open(context);
        Cursor cursor = db.rawQuery("SELECT value FROM history WHERE key = ?", new String[]{key});
        // An unknown key gives "" rather than null; the history test relies on this after
        // deleteDB.
        String value = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        db.close();
        return value;
    }

    public static void removeHistory(Context context, String key) {
        SQLiteDatabase db = open(context);
        db.delete("history", "key = ?", new String[]{key});
        db.close();
    }

    public static void removeHistoryAll(Context context) {
        SQLiteDatabase db = open(context);
        // A null where clause deletes every row; the table itself stays.
        db.delete("history", null, null);
        db.close();
    }
}
