/*
 * Writes a Sentence as one row of the sentences table through SentenceDbHelper, opening and
 * closing the database for each call.
 */
package app.jalmeto.com.poems.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.text.SentenceDbHelper;

public class SentenceDao {
    private Context context;
    private SentenceDbHelper dbHelper;

    public SentenceDao(Context context) {
        this.context = context;
        dbHelper = new SentenceDbHelper(this.context);
    }

    public void saveSentence(Sentence sentence) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The sentence's own id is kept as id_ori.
        values.put("id_ori", sentence.getId());
        // Stores a display string made of text, author and title. For example, "X" by "Y" from "Z"
        // becomes "X\n————Y《Z》". author and shiName are also stored on their own.
        values.put("nameStr", sentence.getNameStr() + "\n————" + sentence.getAuthor() + "《" + sentence.getShiName() + "》");
        values.put("classStr", sentence.getClassStr());
        values.put("type", sentence.getType());
        values.put("shiID", sentence.getShiID());
        values.put("author", sentence.getAuthor());
        values.put("shiName", sentence.getShiName());
        db.insert("sentences", null, values);
        db.close();
    }

}
