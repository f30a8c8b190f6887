/*
 * Opens the SQLite file behind BingDao and, the first time the file is created, creates its single
 * table with an autoincrement id plus text date and url columns.
 */
package app.jalmeto.com.poems.screenlocker.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BingDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "ginbyreve.db";
    public static final String TABLE_GINB = "Ginb";

    private static final int VERSION = 1;
    /**
     * The table name here must stay equal to TABLE_GINB, which BingDao uses in every query.
     */
    String createTableSql = "create table Ginb(" +
            "id integer primary key autoincrement," +

            "date text," +
            "url text" + ")";

    public BingDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
