/*
 * Stores chart codes and names in ChartInfo.db and reads them back as ChartInfo objects. add first
 * calls find, so a code already present is not inserted again; find and add each open and close
 * their own database handle from the shared helper. getChartInfos returns every stored row in
 * table order, or an empty list when none exist.
 */
package com.valtario.david.musicofmy.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmsc.cmmusic.common.data.ChartInfo;
import com.valtario.david.musicofmy.db.ChartInfoDBHelper;

import java.util.ArrayList;

public class ChartInfoDao {
    private Context context;
    private ChartInfoDBHelper dbHelper;

    public ChartInfoDao(Context context) {
        this.context = context;
        dbHelper = new ChartInfoDBHelper(context);
    }

    /**
     * Returns true when at least one row has this chartCode; the code is bound as a query argument
     * rather than spliced into the SQL text.
     */
    public boolean find(String chartCode) {
        boolean result = false;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select chartCode from ChartInfo where chartCode = ?", new String[]{chartCode});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            database.close();
        }
        return result;
    }

    /**
     * A second add with a known code, for example the same code with a new name, is ignored
     * instead of updating the stored name.
     */
    public void add(String chartCode, String chartName) {
        if (!find(chartCode)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                database.execSQL("insert into ChartInfo (chartCode,chartName) values(?,?)", new Object[]{chartCode, chartName});
                database.close();
            }
        }
    }

    public ArrayList<ChartInfo> getChartInfos() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList<ChartInfo> infos = new ArrayList<ChartInfo>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from ChartInfo", null);
            while (cursor.moveToNext()) {
                ChartInfo info = new ChartInfo();
                // Index 0 is _id, so the chart fields start at index 1.
                info.setChartCode(cursor.getString(1));
                info.setChartName(cursor.getString(2));
                infos.add(info);
            }
            cursor.close();
            return infos;
        }
        return infos;
    }
}
