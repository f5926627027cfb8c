/*
 * Opens Payment.db at version 1 and creates the Payment table, whose own id column is separate
 * from the autoincrement _id key.
 */
package com.valtario.david.musicofmy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaymentDBHelper extends SQLiteOpenHelper {

    public PaymentDBHelper(Context context) {
        super(context, "Payment.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // PaymentDao reads by position: id is 1, name 2, icon 3 and account 4.
        sqLiteDatabase.execSQL("create table Payment(_id integer primary key autoincrement,id varchar(10),name varchar(10),icon varchar(100),account varchar(10));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
