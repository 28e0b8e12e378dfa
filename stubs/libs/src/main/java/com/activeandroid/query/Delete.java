// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * new Delete().from(Type.class).execute(): removes every row of that table.
 */
public class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type);
    }

    public static class From {
        private final Class<? extends Model> type;

        From(Class<? extends Model> type) {
            this.type = type;
        }

        public void execute() {
            ActiveAndroid.getDatabase().delete(TableInfo.getTableName(type), null, null);
        }
    }
}
