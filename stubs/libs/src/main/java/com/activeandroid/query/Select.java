// Stand-in for ActiveAndroid (com.activeandroid), written for this project from its callers (not the maker's code).
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

/**
 * new Select().from(Type.class).where("col = ?", value).execute(): all matching rows as objects.
 */
public class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static class From<T extends Model> {
        private final Class<T> type;
        private String where;
        private String[] args;

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                this.args[i] = String.valueOf(args[i]);
            }
            return this;
        }

        public List<T> execute() {
            String sql = "SELECT * FROM " + TableInfo.getTableName(type) + (where != null ? " WHERE " + where : "");
            return TableInfo.load(type, ActiveAndroid.getDatabase().rawQuery(sql, args));
        }

        /**
         * The first matching row, or null.
         */
        public T executeSingle() {
            List<T> list = execute();
            return list.isEmpty() ? null : list.get(0);
        }
    }
}
