/*
 * Creates the sentences table on first open. With the version fixed at 1 and an empty onUpgrade,
 * an existing database keeps the schema it was created with.
 */
package app.jalmeto.com.poems.text;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The store of the sentence-saving tool: table sentences, with the columns that SentenceDao
 * writes.
 */
public class SentenceDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "sentences.db";

    private static final int VERSION = 1;

    /**
     * The local id is assigned by SQLite and is separate from the id_ori column.
     */
    String createTableSql = "create table sentences(" +
            "id integer primary key autoincrement," +
            "id_ori integer," +
            "nameStr text," +
            "classStr text," +
            "type text," +
            "shiID integer," +
            "author text," +
            "shiName text" + ")";

    public SentenceDbHelper(Context context) {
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
