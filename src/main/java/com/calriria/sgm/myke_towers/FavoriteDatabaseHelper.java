/*
 * Stores favourite songs in a local SQLite table of name, picture id and URL, keyed by an
 * autoincrement ID. Callers add rows, read all rows or the rows for one URL through cursors they
 * must close, and delete by URL, which is the only column any lookup or delete matches on.
 */
package com.calriria.sgm.myke_towers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DATABASEHELPER";
    private static final String TABLE_NAME = "favorite";
    private static final String COL1 = "ID";
    private static final String COL2 = "SONG_NAME";
    private static final String COL3 = "SONG_PICTURE";
    private static final String COL4 = "SONG_URL";

    public FavoriteDatabaseHelper(Context context) {
        // The database file takes the table's name and sits at schema version 1; raising that
        // number runs onUpgrade.
        super(context, TABLE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             COL2 + " TEXT, " + COL3 + " TEXT, " + COL4 + " TEXT)"; //ID INTEGER PK AUTOINCREMENT, TEXT TEXT TEXT
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and every saved favourite with it, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean addFavorite(String song_name, String song_picture, String song_url) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2, song_name);
        contentValues.put(COL3, song_picture);
        contentValues.put(COL4, song_url);

        long result = db.insert(TABLE_NAME, null, contentValues);

        // SQLiteDatabase.insert returns -1 on failure and the new row ID otherwise.
        return result != -1;
    }

    public Cursor getFavorite() {
        SQLiteDatabase db = this.getWritableDatabase();

        return db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    public Cursor toCheckFavorite(String song_url) {
        SQLiteDatabase db = this.getWritableDatabase();

        // An empty cursor means the song is not a favourite; String.valueOf turns a null URL into
        // the text "null".
        return db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE SONG_URL = ?", new String[]{String.valueOf(song_url)});
    }

    public void unfavorite(String song_url){
        SQLiteDatabase db = this.getWritableDatabase();
        // SONG_URL has no unique constraint, so a song can be stored twice; this delete removes
        // every row with that URL.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE SONG_URL = ?", new Object[]{String.valueOf(song_url)});
    }
}
