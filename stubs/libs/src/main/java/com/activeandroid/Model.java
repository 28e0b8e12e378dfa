// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the stored classes: one row per object, keyed by its own "Id" column.
 */
public abstract class Model {
    private Long mId;

    void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row the first time (a unique column set to REPLACE overwrites the old row),
     * afterwards updates it by Id.
     */
    public void save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String table = TableInfo.getTableName(getClass());
        ContentValues values = TableInfo.toValues(this);
        if (mId != null && db.update(table, values, TableInfo.ID + "=?", new String[]{String.valueOf(mId)}) > 0) {
            return;
        }
        long id = db.insert(table, null, values);
        mId = id == -1 ? null : id;
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        ActiveAndroid.getDatabase().delete(TableInfo.getTableName(getClass()), TableInfo.ID + "=?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }
}
