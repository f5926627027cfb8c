/*
 * Reads and writes the local_music table through MusicInfoDBHelper2. hasData() counts the rows,
 * and addAll() writes a batch in one transaction. Each call opens its own database handle and
 * closes it when it finishes.
 */
package com.valtario.david.musicofmy.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtario.david.musicofmy.bean.Mp3Info;
import com.valtario.david.musicofmy.db.MusicInfoDBHelper2;

import java.util.List;

/**
 * 本地歌曲数据库（LocalMusic.db 的 local_music 表）
 */
public class MusicInfoDao2 {
    private MusicInfoDBHelper2 dbHelper;

    public MusicInfoDao2(Context context) {
        dbHelper = new MusicInfoDBHelper2(context);
    }

    /**
     * Returns true when at least one local song is stored. It closes the database after the count.
     */
    public boolean hasData() {
        boolean result = false;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Both methods skip all their work if the handle is not open; in that case hasData reports
        // false.
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select count(*) from local_music", null);
            // count(*) gives a single row. For example, 0 stored songs makes result false, and 3
            // makes it true.
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) > 0;
            }
            cursor.close();
            database.close();
        }
        return result;
    }

    /**
     * Stores the songs in one transaction. A media id that is already stored is replaced.
     */
    public void addAll(List<Mp3Info> mp3Infos) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            // If any row throws, the finally block ends the transaction without
            // setTransactionSuccessful(), so none of the batch is kept.
            database.beginTransaction();
            try {
                for (Mp3Info mp3Info : mp3Infos) {
                    ContentValues values = new ContentValues();
                    values.put("id", mp3Info.id);
                    values.put("title", mp3Info.title);
                    values.put("artist", mp3Info.artist);
                    values.put("album", mp3Info.album);
                    values.put("url", mp3Info.url);
                    values.put("duration", mp3Info.duration);
                    values.put("size", mp3Info.size);
                    // replace() inserts or replaces on the primary key id, so storing the same
                    // song twice leaves one row with the newer values.
                    database.replace("local_music", null, values);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            // Closed only after endTransaction() has committed. An empty list commits an empty
            // transaction.
            database.close();
        }
    }
}
