/*
 * Stores two lists of package names in a local SQLite file, one table for apps and one for
 * packages, each with a unique package column. addApp inserts one name and skips duplicates,
 * replacePackages wipes and refills the packages table, and the getters read either table back
 * sorted ascending. Each write and read catches its own exceptions and logs them, so callers never
 * see a failure, only a missing change or an empty list.
 */
package in.bravebex.vrapps.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import in.bravebex.common.utils.HLog;

import java.util.ArrayList;
import java.util.List;

class AppsDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = AppsDatabaseHelper.class.getSimpleName();
    private static volatile AppsDatabaseHelper instance = null;

    AppsDatabaseHelper(Context context) {
        // The schema version is 2. Changing this number sends existing databases through onUpgrade
        // or onDowngrade, and both discard every stored row.
        super(context, "vrapps.db", null, 2);
    }

    void clearInstance() {
        synchronized (AppsDatabaseHelper.class) {
            instance = null;
        }
    }

    void addApp(@NonNull String packageName) {
        final SQLiteDatabase database = getWritableDatabase();
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("package", packageName);
            // CONFLICT_IGNORE combined with the unique constraint makes adding a name that is
            // already stored a no-op instead of an error.
            database.insertWithOnConflict("apps", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
            HLog.error(TAG, ex.toString());
        }
    }

    void replacePackages(@NonNull String[] values) {
        replaceTable("packages", values);
    }

    @NonNull
    List<String> getPackages() {
        return queryTable("packages");
    }

    @NonNull
    List<String> getApps() {
        return queryTable("apps");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE apps (_id integer primary key autoincrement, package text not null unique)");
        sqLiteDatabase.execSQL("CREATE TABLE packages (_id integer primary key autoincrement, package text not null unique)");
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS packages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS apps");
        onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS packages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS apps");
        onCreate(sqLiteDatabase);
    }

    private void replaceTable(@NonNull String tableName, @NonNull String[] values) {
        final SQLiteDatabase database = getWritableDatabase();
        try {
            // Deleting every row first means the table ends up holding exactly the given values,
            // and an empty array leaves it empty.
            database.delete(tableName, null, null);
            final ContentValues contentValues = new ContentValues();
            for (String value : values) {
                // The same ContentValues object is reused: put overwrites the single "package" key
                // each time, so each insert carries only the current value.
                contentValues.put("package", value);
                // Duplicates within the array are ignored, so ["a","a","b"] stores two rows.
                database.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HLog.error(TAG, ex.toString());
        }
    }

    @NonNull
    private List<String> queryTable(String tableName) {
        final List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getReadableDatabase();
            // Rows come back ordered by package name ascending, not in insertion order.
            cursor = database.query(tableName, new String[]{"package"}, null, null, null, null, "package ASC", null);
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HLog.error(TAG, ex.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        // On a query error, the list holds whatever rows were read before the failure, possibly
        // none.
        return result;
    }
}
