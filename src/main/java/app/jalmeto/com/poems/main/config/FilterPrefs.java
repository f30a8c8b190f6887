/*
 * Stores the user's list filter choices in the "Poems_filter" preferences file, with one string
 * key per filter for poems, sentences and books. Each setter turns the "不限" choice into an empty
 * string before writing. Reading a key that was never set and reading a cleared filter therefore
 * both give "", so callers can treat an empty value as no filter. Writes go through putString and
 * reads go through getString.
 */
package app.jalmeto.com.poems.main.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.jalmeto.com.poems.app.MyApplication;

public class FilterPrefs {

    /**
     * Opens the file from the application context on each call, so no Activity is needed;
     * MODE_PRIVATE limits it to this app.
     */
    public static SharedPreferences prefs(){
        return MyApplication.getAppContext().getSharedPreferences(
                "Poems_filter",
                Context.MODE_PRIVATE);
    }

    /**
     * 保存诗词类型
     */
    public static void setPoemCategory(String poemType) {
        // Calls equals on the argument, so a null value throws NullPointerException. Example: "不限"
        // stores "", and any other value is stored as given.
        putString("key_filter_poem_c", poemType.equals("不限") ? "" :poemType) ;
    }

    protected static void putString(String key, String value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before it returns.
        editor.commit();
    }

    /**
     * 获取诗词类型,默认值为空字符串
     */
    public static String getPoemCategory() {
        return getString("key_filter_poem_c", "");
    }

    /**
     * Returns defValue when the key has never been written.
     */
    protected static String getString(String key, String defValue){
        return prefs().getString(key,defValue);
    }

    public static void setPoemType(String poemType) {
        putString("key_filter_poem_t", poemType.equals("不限") ? "" :poemType) ;
    }

    public static String getPoemType() {
        return getString("key_filter_poem_t", "");
    }

    public static void setPoemAuthor(String poemAuthor) {
        putString("key_filter_poem_x", poemAuthor.equals("不限") ? "" : poemAuthor) ;
    }

    public static String getPoemAuthor() {
        return getString("key_filter_poem_x", "");
    }

    public static void setSentenceCategory(String sentenceCategory) {
        putString("key_filter_sentence_c", sentenceCategory.equals("不限") ? "" : sentenceCategory) ;
    }

    public static String getSentenceCategory() {
        return getString("key_filter_sentence_c", "");
    }

    public static void setSentenceType(String sentenceType) {
        putString("key_filter_sentence_t",sentenceType.equals("不限") ? "" : sentenceType) ;
    }

    public static String getSentenceType() {
        return getString("key_filter_sentence_t","");
    }

    public static void setBookType(String bookType) {
        putString("key_filter_book_type",bookType.equals("不限") ? "" :bookType) ;
    }

    public static String getBookType() {
        return getString("key_filter_book_type", "");
    }

    public static void setBookSort(String sids) {
        putString("key_filter_book_bu",sids.equals("不限") ? "" :sids) ;
    }

    public static String getBookSort() {
        return getString("key_filter_book_bu", "");
    }

}
