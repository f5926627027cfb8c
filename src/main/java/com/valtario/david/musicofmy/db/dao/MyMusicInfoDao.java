/*
 * Stores songs in MyMusicInfo.db keyed by musicId and reads them all back as MusicInfo objects.
 * add skips any musicId that find already sees, so saving the same song twice leaves one row.
 * Unlike MusicInfoDao it records no chart, and no method here removes rows; each write or lookup
 * opens and closes its own handle from the shared helper.
 */
package com.valtario.david.musicofmy.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.valtario.david.musicofmy.db.MyMusicInfoDBHelper;

import java.util.ArrayList;

public class MyMusicInfoDao {
    private Context context;
    private MyMusicInfoDBHelper dbHelper;

    public MyMusicInfoDao(Context context) {
        this.context = context;
        dbHelper = new MyMusicInfoDBHelper(context);
    }

    /**
     * Matches on musicId only; any matching row makes the result true.
     */
    public boolean find(String musicId) {
        boolean result = false;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select musicId from MyMusicInfo where musicId = ?", new String[]{musicId});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            database.close();
        }
        return result;
    }

    /**
     * The insert names 16 columns, leaving chartId null for every row this method writes.
     */
    public void add(String musicId, String count, String crbtValidity, String price, String songName, String singerName, String singerId, String ringValidity, String songValidity, String albumPicDir, String singerPicDir, String crbtListenDir, String ringListenDir, String songListenDir, String lrcDir, String hasDolby) {
        if (!find(musicId)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                // Values bind positionally, so the array and the column list must keep the same
                // order.
                database.execSQL("insert into MyMusicInfo (musicId,count,crbtValidity,price,songName,singerName,singerId,ringValidity,songValidity,albumPicDir,singerPicDir,crbtListenDir,ringListenDir,songListenDir,lrcDir,hasDolby) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                        , new Object[]{musicId, count, crbtValidity, price, songName, singerName, singerId, ringValidity, songValidity, albumPicDir, singerPicDir, crbtListenDir, ringListenDir, songListenDir, lrcDir, hasDolby});
                database.close();
            }
        }
    }

    /**
     * Returns every stored row in table order, or an empty list when nothing was added; columns
     * map by index with _id at 0 skipped, musicId at 1 and hasDolby at 16, following the table's
     * creation order.
     */
    public ArrayList<MusicInfo> getMyMusicInfos() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList<MusicInfo> infos = new ArrayList<MusicInfo>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from MyMusicInfo", null);
            while (cursor.moveToNext()) {
                MusicInfo info = new MusicInfo();
                info.setMusicId(cursor.getString(1));
                info.setCount(cursor.getString(2));
                info.setCrbtValidity(cursor.getString(3));
                info.setPrice(cursor.getString(4));
                info.setSongName(cursor.getString(5));
                info.setSingerName(cursor.getString(6));
                info.setSingerId(cursor.getString(7));
                info.setRingValidity(cursor.getString(8));
                info.setSongValidity(cursor.getString(9));
                info.setAlbumPicDir(cursor.getString(10));
                info.setSingerPicDir(cursor.getString(11));
                info.setCrbtListenDir(cursor.getString(12));
                info.setRingListenDir(cursor.getString(13));
                info.setSongListenDir(cursor.getString(14));
                info.setLrcDir(cursor.getString(15));
                info.setHasDolby(cursor.getString(16));
                infos.add(info);
            }
            cursor.close();
            return infos;
        }
        return infos;
    }
}
