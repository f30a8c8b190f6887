/*
 * Reads and writes two tables through PoemDbHelper: Favorite, for saved entries, and Guhanzi, for
 * saved characters. Each method opens a writable database and closes it before returning, so no
 * connection is shared between calls. Failures come back as false, or as null from the list
 * readers. isFavorite is the exception: it catches nothing.
 */
package app.jalmeto.com.poems.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.text.PoemDbHelper;

import java.util.ArrayList;
import java.util.List;

public class PoemDao {
    /**
     * Created once per PoemDao; each method gets its own database handle from it.
     */
    PoemDbHelper dbHelper;

    private Context context;

    public PoemDao(Context context) {
        this.context = context;
        dbHelper = new PoemDbHelper(this.context);
    }

    /**
     * 添加一首诗词到收藏
     * @return 保存成功true
     */
    public boolean addFavorite(FavoriteItem item) {
        SQLiteDatabase db= dbHelper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("name", item.getName());
        contentValues.put("author", item.getAuthor());
        contentValues.put("cont", item.getCont());
        contentValues.put("type", item.getType());
        contentValues.put("type_id", item.getTypeId());
        // SQLiteDatabase.insert returns -1 on error, which becomes false. No check is made for an
        // entry already saved.
        long rid = db.insert("Favorite", null, contentValues);
        db.close();
        return rid != -1;
    }

    /**
     * 清空诗词收藏
     */
    public boolean clearFavorites() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean b = false;
        try {
            // A null where-clause deletes every row. True means no exception was thrown; the
            // number of rows deleted is not reported.
            db.delete("Favorite", null, null);
            b = true;
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
        return b;
    }

    /**
     * 获得诗词收藏
     * @return 出错时返回 null
     */
    public List<FavoriteItem> getFavorites() {
        // Reading also goes through the writable database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<FavoriteItem> items = null;
        try {
            // Reads all columns of all rows. With a null cursor the result is an empty list, but
            // an exception returns null, so callers must tell null from empty.
            Cursor cursor = db.query("Favorite", null, null, null, null, null, null);
            items = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FavoriteItem item = new FavoriteItem();
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    item.setCont(cursor.getString(cursor.getColumnIndex("cont")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    item.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
                    items.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // The return inside catch still runs finally, so the database is closed on this path
            // too.
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    /**
     * 将诗词收藏去除
     */
    public boolean removeFavorite(FavoriteItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The int fields are passed as strings for the placeholders. True is returned even
            // when no row matched.
            db.delete("Favorite", "name=? and author=? and type=? and type_id=?",
                    new String[] { item.getName(), item.getAuthor(), String.valueOf(item.getType()),
                            String.valueOf(item.getTypeId()) });
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * 查询是否收藏了诗词
     */
    public boolean isFavorite(FavoriteItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the name column is fetched, because that is all the final check needs. Any error
        // here reaches the caller.
        Cursor cursor = db.query("Favorite", new String[] { "name" }, "name=? and author=? and type=? and type_id=?",
                new String[] { item.getName(), item.getAuthor(), String.valueOf(item.getType()),
                        String.valueOf(item.getTypeId()) }, null, null, null);
        List<String> names = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        db.close();
        // Every fetched row already matched the name, so this is true exactly when at least one
        // row matched.
        return names.contains(item.getName());
    }

    /**
     * 添加汉字
     * @return true 表示添加成功
     */
    public boolean addCharacter(CharacterItem item) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("hanzi", item.getHanzi());
        contentValues.put("bushou", item.getBushou());
        contentValues.put("yinjie", item.getYinjie());
        contentValues.put("shiyi", item.getShiyi());
        contentValues.put("bushoubihuashu", item.getBushoubihuashu());
        contentValues.put("zongbihuashu", item.getZongbihuashu());
        contentValues.put("bishun", item.getBishun());
        // Only the seven data columns are stored; selected and itemId are not.
        long rid = db.insert("Guhanzi", null, contentValues);
        db.close();
        return rid != -1;
    }

    /**
     * 清空汉字
     */
    public boolean clearCharacters() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean b = false;
        try {
            db.delete("Guhanzi", null, null);
            b = true;
        } catch (Exception ignored) {
        } finally {
            db.close();
        }
        return b;
    }

    /**
     * 获取汉字
     * @return 出错时返回 null
     */
    public List<CharacterItem> getCharacters() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<CharacterItem> items = null;
        try {
            Cursor cursor = db.query("Guhanzi", null, null, null, null, null, null);
            items = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CharacterItem item = new CharacterItem();
                    item.setHanzi(cursor.getString(cursor.getColumnIndex("hanzi")));
                    item.setShiyi(cursor.getString(cursor.getColumnIndex("shiyi")));
                    item.setYinjie(cursor.getString(cursor.getColumnIndex("yinjie")));
                    item.setBushou(cursor.getString(cursor.getColumnIndex("bushou")));
                    item.setBushoubihuashu(cursor.getInt(cursor.getColumnIndex("bushoubihuashu")));
                    item.setZongbihuashu(cursor.getInt(cursor.getColumnIndex("zongbihuashu")));
                    item.setBishun(cursor.getString(cursor.getColumnIndex("bishun")));
                    items.add(item);
                }
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    /**
     * 是否收藏了汉字
     */
    public boolean hasCharacter(CharacterItem item) {
        // A null item returns false without opening the database.
        if (item == null) return false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Matches on hanzi alone. The database is closed in finally after the result has been
            // worked out.
            Cursor cursor = db.query("Guhanzi", null, "hanzi=?", new String[] { item.getHanzi() }, null, null, null);
            List<String> names = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(cursor.getColumnIndex("hanzi")));
                }
                cursor.close();
            }
            return names.contains(item.getHanzi());
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
    }

    /**
     * 删除一个汉字
     */
    public boolean removeCharacter(CharacterItem item) {
        SQLiteDatabase db= dbHelper.getWritableDatabase();
        try {
            // Every row with this hanzi is deleted, including copies from repeated adds. True is
            // returned even when none matched.
            db.delete("Guhanzi", "hanzi = ?", new String[] { item.getHanzi() });
        } catch (Exception e) {
            return false;
        } finally {
            db.close();
        }
        return true;
    }
}
