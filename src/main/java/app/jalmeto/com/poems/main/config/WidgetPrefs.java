/*
 * Holds the home-screen widget's settings in the "Poems_widget" preferences file: text size, text
 * color, and the id and sentence of the poem shown. Colors are checked both on write and on read,
 * so getTextColor only returns a string that passes isValidColor.
 */
package app.jalmeto.com.poems.main.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.jalmeto.com.poems.app.MyApplication;

public class WidgetPrefs {

    public static SharedPreferences prefs(){
        // MODE_MULTI_PROCESS asks Android to check the file for changes when it is opened again,
        // so values written by another process are picked up on a later call.
        return MyApplication.getAppContext().getSharedPreferences(
                "Poems_widget",
                Context.MODE_MULTI_PROCESS);
    }

    /**
     * 设置小部件字体大小
     */
    public static void setTextSize(int txtSize) {
        putInt("key_appwidget_text_size",txtSize);
    }

    /**
     * 设置显示的诗句内容
     */
    public static void setPoemSentence(String poemSentence) {
        putString("key_appwidget_poem_sentence",poemSentence);
    }

    protected static void putInt(String key, int value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected static void putString(String key, String value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 获取文字大小
     */
    public static int getTextSize() {
        return getInt("key_appwidget_text_size",18);
    }

    protected static int getInt(String key, int defValue){
        return prefs().getInt(key, defValue);
    }

    protected static String getString(String key, String defValue){
        return prefs().getString(key,defValue);
    }

    public static void setPoemId(int id){
        putInt("key_appwidget_poem_id",id);
    }

    /**
     * 设置文字颜色,格式不正确时不保存
     */
    public static void setTextColor(String color) {
        // An invalid color is dropped without notice, and the previously stored value stays in
        // place.
        if(!isValidColor(color)) return;
        putString("key_appwidget_text_color",color);
    }

    public static int getPoemId(){
        return getInt("key_appwidget_poem_id",5888);
    }

    /**
     * 正确的颜色格式: 以#开头,长度为4、5、7或9
     */
    private static boolean isValidColor(String color) {
        // Checks only the leading '#' and the total length, which allows 3, 4, 6 or 8 characters
        // after it. Example: "#fff" and "#ffffffff" pass, "#ff" and "ffffff" fail. Null or empty
        // input fails through TextUtils.isEmpty.
        return !TextUtils.isEmpty(color) && color.startsWith("#") &&
                (color.length() == 4 || color.length() == 5 || color.length() == 7 || color.length() == 9);

    }

    public static String getPoemSentence() {
        return getString("key_appwidget_poem_sentence","晴川历历汉阳树,芳草萋萋鹦鹉洲");
    }

    public static String getTextColor() {
        String textColor = getString("key_appwidget_text_color","#ffffffff");
        // A stored value that fails the check, such as one written outside setTextColor, falls
        // back to opaque white "#ffffffff".
        if (!isValidColor(textColor)) return "#ffffffff";
        return textColor;
    }
}
