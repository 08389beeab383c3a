package com.drasalix.romanblack.SkCataloguePlugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DublicatedKeysHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's rows in one SQLite table of text columns. Column names are quoted identifiers;
 * every value is bound as a parameter.
 */
public class SqlAdapter {

    /**
     * One connection and one table name are shared by every caller; open replaces both.
     */
    private static SQLiteDatabase database;
    private static String table;

    /**
     * Opens (or creates) the database file and names the table the other methods use.
     */
    public static synchronized void open(String path, String tableName) {
        // Reopening closes the previous connection first, so only one handle stays open.
        if (database != null) {
            database.close();
        }
        database = SQLiteDatabase.openOrCreateDatabase(path, null);
        table = tableName;
    }

    /**
     * Replaces the table with an empty one of these text columns.
     */
    public static void create(Context context, List<String> columns) {
        // Every column is quoted and typed TEXT. For example, [a, b] gives CREATE TABLE "t" ("a"
        // TEXT, "b" TEXT).
        StringBuilder sql = new StringBuilder("CREATE TABLE " + quote(table) + " (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(columns.get(i))).append(" TEXT");
        }
        // Dropping first means the old rows and column set are lost every time.
        database.execSQL("DROP TABLE IF EXISTS " + quote(table));
        database.execSQL(sql.append(")").toString());
    }

    public static void insert(Context context, Map<String, String> row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> column : row.entrySet()) {
            // Keys are quoted like every other identifier, so a name with spaces or quotes still
            // works.
            values.put(quote(column.getKey()), column.getValue());
        }
        // insertOrThrow raises SQLException on failure instead of returning -1.
        database.insertOrThrow(quote(table), null, values);
    }

    /**
     * Sets the columns in set on the rows matching every column/value pair in where.
     *
     * @return the number of rows changed
     */
    public static int update(Context context, HashMap<String, String> set, HashMap<String, String> where) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> column : set.entrySet()) {
            values.put(quote(column.getKey()), column.getValue());
        }
        ArrayList<String> args = new ArrayList<String>();
        // Java evaluates arguments left to right, so and() fills args before args is turned into
        // the array.
        return database.update(quote(table), values, and(where, args), args.toArray(new String[0]));
    }

    /**
     * @return every row
     */
    public static List<Map<String, String>> select(Context context) {
        // Empty filters and a null search add nothing to the WHERE clause, so every row comes
        // back.
        return select(context, new HashMap<String, String>(), new DublicatedKeysHashMap(), null);
    }

    /**
     * Rows whose columns equal every value in and, equal one of the values given for each column
     * in or, and, when search is not empty, contain it in one of searchColumns.
     */
    public static List<Map<String, String>> select(Context context, Map<String, String> and, DublicatedKeysHashMap or,
                                                   String search, String... searchColumns) {
        ArrayList<String> args = new ArrayList<String>();
        // Args must follow the order of the ? placeholders: and-values, then or-values, then
        // search patterns.
        StringBuilder where = new StringBuilder(and(and, args));

        // Groups the or-values by column in first-seen order. For example, (c,x), (c,y), (d,z)
        // gives ("c" = ? OR "c" = ?) AND ("d" = ?).
        LinkedHashMap<String, List<String>> anyOf = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, String> pair : or.getKeyValPairs()) {
            // Pairs with a null key or a null value are dropped, not matched against NULL.
            if (pair.getKey() != null && pair.getValue() != null) {
                if (!anyOf.containsKey(pair.getKey())) {
                    anyOf.put(pair.getKey(), new ArrayList<String>());
                }
                anyOf.get(pair.getKey()).add(pair.getValue());
            }
        }
        for (Map.Entry<String, List<String>> column : anyOf.entrySet()) {
            StringBuilder group = new StringBuilder();
            for (String value : column.getValue()) {
                group.append(group.length() == 0 ? "" : " OR ").append(quote(column.getKey())).append(" = ?");
                args.add(value);
            }
            where.append(where.length() == 0 ? "" : " AND ").append("(").append(group).append(")");
        }

        if (search != null && search.length() != 0 && searchColumns.length != 0) {
            // A % or _ inside search still acts as a LIKE wildcard.
            String pattern = "%" + search + "%";
            StringBuilder group = new StringBuilder();
            for (String column : searchColumns) {
                group.append(group.length() == 0 ? "" : " OR ").append(quote(column)).append(" LIKE ?");
                args.add(pattern);
            }
            where.append(where.length() == 0 ? "" : " AND ").append("(").append(group).append(")");
        }

        // Ordering by rowid keeps the result order the same between calls.
        String sql = "SELECT * FROM " + quote(table) + (where.length() == 0 ? "" : " WHERE " + where) + " ORDER BY rowid";
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every value is read as text; a SQL NULL comes back as a null map value.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** "a = ? AND b IS NULL" for the pairs with a column; their values go to args. */
    private static String and(Map<String, String> columns, List<String> args) {
        StringBuilder where = new StringBuilder();
        for (Map.Entry<String, String> column : columns.entrySet()) {
            // Entries with a null key are skipped. A null value uses IS NULL, because = NULL never
            // matches.
            if (column.getKey() != null) {
                where.append(where.length() == 0 ? "" : " AND ").append(quote(column.getKey()));
                if (column.getValue() == null) {
                    where.append(" IS NULL");
                } else {
                    where.append(" = ?");
                    args.add(column.getValue());
                }
            }
        }
        return where.toString();
    }

    private static String quote(String identifier) {
        // Embedded quotes are doubled: my"col becomes "my""col".
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
