/*
 * Creates both tables the first time the database is opened, through SQLiteOpenHelper's onCreate.
 * The version stays 1 and onUpgrade is empty, so a change to these statements reaches only fresh
 * installs unless the version is raised and onUpgrade migrates.
 */
package app.jalmeto.com.poems.text;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local favourites store: table Favorite (poems and books, by type) and table Guhanzi
 * (characters), with the columns that PoemDao reads and writes.
 */
public class PoemDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "poems.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int VERSION = 1;

    /**
     * Read only by onCreate; id is assigned by SQLite, and the other columns may hold null.
     */
    String createFavoriteSql = "create table Favorite(" +
            "id integer primary key autoincrement," +
            "name text," +
            "author text," +
            "cont text," +
            "type integer," +
            "type_id integer" + ")";

    String createGuhanziSql = "create table Guhanzi(" +
            "id integer primary key autoincrement," +
            "hanzi text," +
            "bushou text," +
            "yinjie text," +
            "shiyi text," +
            "bushoubihuashu integer," +
            "zongbihuashu integer," +
            "bishun text" + ")";

    public PoemDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createFavoriteSql);
        db.execSQL(createGuhanziSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
