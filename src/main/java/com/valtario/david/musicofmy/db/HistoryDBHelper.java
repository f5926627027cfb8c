/*
 * Opens History.db at version 1 and creates the History table, which holds 17 song fields after
 * _id in the same layout as the MusicInfo and MyMusicInfo tables.
 */
package com.valtario.david.musicofmy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDBHelper extends SQLiteOpenHelper {

    public HistoryDBHelper(Context context) {
        super(context, "History.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate runs only when the file does not yet exist, so editing this statement leaves
        // databases already created unchanged; SQLite does not enforce the varchar lengths.
        sqLiteDatabase.execSQL("create table History(_id integer primary key autoincrement,musicId varchar(10),count varchar(10),crbtValidity varchar(15),price varchar(10),songName varchar(20),singerName varchar(20),singerId varchar(15),ringValidity varchar(15),songValidity varchar(15),albumPicDir varchar(15),singerPicDir varchar(100),crbtListenDir varchar(100),ringListenDir varchar(100),songListenDir varchar(100),lrcDir varchar(100),hasDolby varchar(2),chartId varchar(15));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
