/*
 * Saves the reading screen's typography in the "Poems_read" preferences file: text size, character
 * and line spacing, and flags for vertical, left-to-right and underlined text. Each public setter
 * writes one key through putInt or putBoolean. Each getter supplies the default that applies until
 * the user changes the setting.
 */
package app.jalmeto.com.poems.main.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.jalmeto.com.poems.app.MyApplication;

public class ReadPrefs {

    public static SharedPreferences prefs(){
        return MyApplication.getAppContext().getSharedPreferences(
                "Poems_read",
                Context.MODE_PRIVATE);
    }

    /**
     * Like putBoolean, it opens an editor, writes one key and commits synchronously, so a getter
     * called right afterwards sees the new value.
     */
    protected static void putInt(String key, int value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected static void putBoolean(String key, boolean value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 设置正文大小
     */
    public static void setTextSize(int textSize) {
        putInt("key_text_size",textSize);
    }

    /**
     * 是否竖向显示
     */
    public static void setVertical(boolean isVertical) {
        putBoolean("key_text_vertical",isVertical);
    }

    /**
     * 获取文字大小
     */
    public static int getTextSize() {
        // Defaults to 18 when no size has been saved.
        return getInt("key_text_size",18);
    }

    protected static int getInt(String key, int defValue){
        return prefs().getInt(key, defValue);
    }


    /**
     * 保存字间距设置
     */
    public static void setCharSpacing(int charSpacing) {
        // Some key names are upper case ("KEY_...") and others lower case ("key_..."). A setter
        // and its getter must use exactly the same string, or a saved value reads back as the
        // default.
        putInt("KEY_TEXT_CHAR_SPACING",charSpacing);
    }

    /**
     * 保存选中的行间距设置
     */
    public static void setLineSpacing(int lineSpacing) {
        putInt("KEY_TEXT_LINE_SPACING",lineSpacing);
    }

    /**
     * 保存从左到右显示的设置
     */
    public static void setLeftToRight(boolean isLeftToRight) {
        putBoolean("key_text_left_to_right",isLeftToRight);
    }

    /**
     * 是否显示下划线
     */
    public static void setUnderline(boolean isUnderline) {
        putBoolean("KEY_TEXT_UNDER_LINE",isUnderline);
    }

    protected static boolean getBoolean(String key, boolean defValue){
        return prefs().getBoolean(key,defValue);
    }

    public static boolean isVertical(){
        return getBoolean("key_text_vertical",false);
    }

    public static boolean isLeftToRight(){
        return getBoolean("key_text_left_to_right",false);
    }

    public static boolean isUnderline(){
        // Underline is on by default, unlike vertical and left-to-right.
        return getBoolean("KEY_TEXT_UNDER_LINE",true);
    }


    /**
     * Defaults are 15 for line spacing and 2 for character spacing.
     */
    public static int getLineSpacing(){
        return getInt("KEY_TEXT_LINE_SPACING",15);
    }

    public static int getCharSpacing(){
        return getInt("KEY_TEXT_CHAR_SPACING",2);
    }
}
