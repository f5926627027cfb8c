/*
 * Saves payment entries in Payment.db and reads them back as Payment objects. find checks the text
 * id column, not the _id key, and add uses it so an id is inserted at most once; later adds with
 * the same id do not change the stored name, icon or account.
 */
package com.valtario.david.musicofmy.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtario.david.musicofmy.bean.Payment;
import com.valtario.david.musicofmy.db.PaymentDBHelper;

import java.util.ArrayList;

public class PaymentDao {
    private Context context;
    private PaymentDBHelper dbHelper;

    public PaymentDao(Context context) {
        this.context = context;
        dbHelper = new PaymentDBHelper(context);
    }

    /**
     * Returns true when a row with this id exists; the id is bound as a query argument.
     */
    public boolean find(String id) {
        boolean result = false;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select id from Payment where id = ?", new String[]{id});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            database.close();
        }
        return result;
    }

    public void add(String id, String name, String icon, String account) {
        if (!find(id)) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                // Values go to id, name, icon and account in that order.
                database.execSQL("insert into Payment (id,name,icon,account) values(?,?,?,?)", new Object[]{id, name, icon, account});
                database.close();
            }
        }
    }

    /**
     * Builds one Payment per row in table order, reading columns 1 to 4 and ignoring _id; an empty
     * table gives an empty list.
     */
    public ArrayList<Payment> getPayments() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList<Payment> payments = new ArrayList<Payment>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from Payment", null);
            while (cursor.moveToNext()) {
                Payment payment = new Payment();
                payment.setId(cursor.getString(1));
                payment.setName(cursor.getString(2));
                payment.setIcon(cursor.getString(3));
                payment.setAccount(cursor.getString(4));
                payments.add(payment);
            }
            cursor.close();
            return payments;
        }
        return payments;
    }
}
