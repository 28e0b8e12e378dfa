// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Opens the app's one database and creates a table per model class.
 */
public final class ActiveAndroid {
    private static final String DB_NAME = "hrservice.db";
    private static final int DB_VERSION = 1;

    private static SQLiteOpenHelper helper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        // a new application (as each Robolectric test makes) opens its own database
        dispose();
        final List<Class<? extends Model>> models = configuration.modelClasses;
        helper = new SQLiteOpenHelper(configuration.context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<? extends Model> type : models) {
                    db.execSQL(TableInfo.createSql(type));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Class<? extends Model> type : models) {
                    db.execSQL("DROP TABLE IF EXISTS " + TableInfo.getTableName(type));
                }
                onCreate(db);
            }
        };
        helper.getWritableDatabase();
    }

    public static synchronized void dispose() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
