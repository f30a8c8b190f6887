/*
 * Wraps a prebuilt SQLite file from the assets for read-only queries. createDataBase must run
 * before openDataBase, since opening needs the copied file. openDataBase must run before any
 * query, since the queries use the database field, which stays null until then. lookup builds a
 * word-then-characters meaning map, query builds CharacterItem cards from hanzi rows, and
 * getSentence maps one mingju row; each closes its cursors before returning.
 */
package app.jalmeto.com.poems.text;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.poems.model.Sentence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A read-only database shipped in the assets: the dictionary "ghydict.db" (tables hanzi and ciyu)
 * or the famous sentences "gushiwen.db" (table mingju). createDataBase copies it into the app's
 * databases folder once; openDataBase opens that copy.
 */
public class AssetsDatabaseHelper {
    private final Context context;
    private final String assetName;
    private SQLiteDatabase database;

    public AssetsDatabaseHelper(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    /**
     * The path is the app's databases folder plus the asset's name, so each asset gets its own
     * file.
     */
    private File dbFile() {
        return context.getDatabasePath(assetName);
    }

    public void createDataBase() throws IOException {
        File file = dbFile();
        // An existing copy is kept as it is, so the copy happens once per install.
        if (file.exists()) return;
        // The databases folder may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetName);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read reports the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException {
        // Opening read-only throws SQLException when the file is missing or cannot be read.
        database = SQLiteDatabase.openDatabase(dbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void close() {
        // Does nothing when openDataBase never ran.
        if (database != null) database.close();
    }

    /**
     * The meanings of a selection of 1 to 4 characters: the word itself when the dictionary has
     * it, then each character, as entry to explanation; empty when nothing is found.
     */
    public Map<String, String> lookup(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        // A single character has no word entry, so only longer selections query ciyu.
        if (text.length() > 1) {
            Cursor cursor = database.rawQuery("select shiyi from ciyu where ciyu = ?", new String[]{text});
            // The word's entry comes first because the map keeps insertion order.
            if (cursor.moveToFirst()) result.put(text, cursor.getString(0));
            cursor.close();
        }
        for (int i = 0; i < text.length(); i++) {
            String hanzi = String.valueOf(text.charAt(i));
            Cursor cursor = database.rawQuery("select yinjie, shiyi from hanzi where hanzi = ?", new String[]{hanzi});
            // Keys carry the syllable, as the character followed by " [yinjie]". A character
            // repeated in the selection writes the same key again and keeps its first position.
            if (cursor.moveToFirst()) result.put(hanzi + " [" + cursor.getString(0) + "]", cursor.getString(1));
            cursor.close();
        }
        return result;
    }

    /**
     * Dictionary cards: mode "汉字" finds each character of the text, "拼音" the characters whose
     * pinyin (tone marks aside) starts with the text.
     */
    public List<CharacterItem> query(String text, String mode) {
        List<CharacterItem> items = new ArrayList<>();
        List<String[]> queries = new ArrayList<>();
        // Pinyin mode reads every hanzi row and does the tone-free prefix match in Java below.
        if ("拼音".equals(mode)) {
            queries.add(new String[]{"select * from hanzi", null});
        } else {
            // Any other mode runs one query per character, so a three-character text gives three
            // queries and the cards come in text order.
            for (int i = 0; i < text.length(); i++) {
                queries.add(new String[]{"select * from hanzi where hanzi = ?", String.valueOf(text.charAt(i))});
            }
        }
        // Decomposes to NFD and removes the combining marks, so "mǎ" becomes "ma". The value is
        // used only in pinyin mode.
        String pinyin = java.text.Normalizer.normalize(text.trim().toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        for (String[] q : queries) {
            Cursor cursor = database.rawQuery(q[0], q[1] == null ? null : new String[]{q[1]});
            while (cursor.moveToNext()) {
                // Columns are read by name, so their order in the asset table does not matter.
                String yinjie = cursor.getString(cursor.getColumnIndex("yinjie"));
                // startsWith makes "m" match every syllable beginning with m, and an empty text
                // matches every row.
                if ("拼音".equals(mode) && !java.text.Normalizer.normalize(yinjie, java.text.Normalizer.Form.NFD)
                        .replaceAll("\\p{M}", "").startsWith(pinyin)) {
                    continue;
                }
                CharacterItem item = new CharacterItem();
                item.setHanzi(cursor.getString(cursor.getColumnIndex("hanzi")));
                item.setYinjie(yinjie);
                item.setBushou(cursor.getString(cursor.getColumnIndex("bushou")));
                item.setBishun(cursor.getString(cursor.getColumnIndex("bishun")));
                item.setShiyi(cursor.getString(cursor.getColumnIndex("shiyi")));
                item.setBushoubihuashu(cursor.getInt(cursor.getColumnIndex("bushoubihuashu")));
                item.setZongbihuashu(cursor.getInt(cursor.getColumnIndex("zongbihuashu")));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    /** The famous sentence with this id, or null. */
    public Sentence getSentence(int id) {
        Cursor cursor = database.rawQuery("select * from mingju where id = ?", new String[]{String.valueOf(id)});
        Sentence sentence = null;
        // Only the first row is read; an id not in the table gives null.
        if (cursor.moveToFirst()) {
            sentence = new Sentence();
            sentence.setId(cursor.getInt(cursor.getColumnIndex("id")));
            sentence.setNameStr(cursor.getString(cursor.getColumnIndex("nameStr")));
            sentence.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
            sentence.setType(cursor.getString(cursor.getColumnIndex("type")));
            sentence.setClassStr(cursor.getString(cursor.getColumnIndex("classStr")));
            sentence.setShiID(cursor.getInt(cursor.getColumnIndex("shiID")));
            sentence.setShiName(cursor.getString(cursor.getColumnIndex("shiName")));
            sentence.setExing(cursor.getInt(cursor.getColumnIndex("exing")));
        }
        cursor.close();
        return sentence;
    }
}
