/*
 * Stores and reads wallpaper entries, each a date and a URL, in the Ginb table that BingDbHelper
 * creates. Every public method opens the database itself and closes it before returning, so
 * callers hold no connection between calls. A refresh runs clearAll and then saveImages, and
 * readers call loadAll to rebuild BingData objects from the rows.
 */
package app.jalmeto.com.poems.screenlocker.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.jalmeto.com.poems.screenlocker.model.BingData;

import java.util.ArrayList;
import java.util.List;

public class BingDao {
    private Context context;
    private BingDbHelper dbHelper;

    public BingDao(Context c) {
        context = c;
        dbHelper = new BingDbHelper(context);
    }

    /**
     * Inserts one row per list entry, in list order, and the id column is filled by autoincrement.
     * An empty list still opens and closes the database.
     */
    public void saveImages(List<BingData> bingDataList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (BingData bingData : bingDataList) {
            ContentValues values = new ContentValues();
            values.put("date", bingData.getDate());
            values.put("url", bingData.getUrl());
            db.insert(BingDbHelper.TABLE_GINB, null, values);
        }
             db.close();
    }

    /**
     * Returns true when deleting every row completes and false when it throws; the database is
     * closed either way.
     */
    public boolean clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = false;
        try {
            db.delete(BingDbHelper.TABLE_GINB, null, null);
            result = true;
        } catch (Exception e) {

            result = false;

        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Returns an empty list for an empty table and null when the query or a read throws, so
     * callers must check for both.
     */
    public List<BingData> loadAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        List<BingData> list = null;
        try {
            cursor = db.query(BingDbHelper.TABLE_GINB, null, null, null, null, null, null);
            list = new ArrayList<BingData>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BingData bingData = new BingData();
                    bingData.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    bingData.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                    list.add(bingData);
                }
            }

        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
