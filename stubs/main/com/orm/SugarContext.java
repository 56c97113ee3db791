// Stand-in for Sugar ORM's start-up hook (replaces com.orm.SugarContext): opens the "sugar.db"
// database the records are kept in.
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SugarContext {

    private static SQLiteOpenHelper sHelper;

    /**
     * Name and version are fixed here, while Sugar ORM reads them from the DATABASE and VERSION
     * manifest meta-data.
     */
    public static void init(Context context) {
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "sugar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }
}
