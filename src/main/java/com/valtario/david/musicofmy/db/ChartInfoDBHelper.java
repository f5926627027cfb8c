/*
 * Opens the ChartInfo.db SQLite file at version 1 and creates its single table, which ChartInfoDao
 * reads and writes by column position.
 */
package com.valtario.david.musicofmy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChartInfoDBHelper extends SQLiteOpenHelper {

    public ChartInfoDBHelper(Context context) {
        super(context, "ChartInfo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column order matters to readers: index 0 is _id, 1 is chartCode and 2 is chartName.
        sqLiteDatabase.execSQL("create table ChartInfo(_id integer primary key autoincrement,chartCode varchar(10),chartName varchar(10));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
