package com.valtario.david.musicofmy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens LocalMusic.db at version 1: the songs found on the device, one row per media id.
 */
public class MusicInfoDBHelper2 extends SQLiteOpenHelper {

    public MusicInfoDBHelper2(Context context) {
        super(context, "LocalMusic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is the song's MediaStore id; url is its file path, duration in ms and size in bytes.
        sqLiteDatabase.execSQL("create table local_music(id integer primary key,title varchar(100),artist varchar(100),album varchar(100),url varchar(200),duration integer,size integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The table only mirrors the device's songs, so it is rebuilt and filled again by the next scan.
        sqLiteDatabase.execSQL("drop table if exists local_music");
        onCreate(sqLiteDatabase);
    }
}
