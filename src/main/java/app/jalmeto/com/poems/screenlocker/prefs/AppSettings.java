/*
 * Keeps the lock screen's settings in one SharedPreferences file, each under a fixed string key
 * with a default supplied at read time. Setters write through small put helpers and getters read
 * through matching get helpers, so a setter and its getter only work together while both use the
 * same key literal. Color setters drop values that fail isValidColor, and color getters return
 * their default when the stored value fails it, so callers always receive a string that passes the
 * check.
 */
package app.jalmeto.com.poems.screenlocker.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.jalmeto.com.poems.app.MyApplication;

public class AppSettings {
    /**
     * Fetches the preferences anew on each call, so every read and write goes through the same
     * named file.
     */
    public static SharedPreferences getPrefs(){
        return MyApplication.getAppContext().getSharedPreferences("Poems_screenLock", Context.MODE_MULTI_PROCESS);
    }
    /**
     * Writes x and y as two separate edits, so a reader between them can see a new x with the old
     * y.
     */
    public static void setPoemLastTrans(float x,float y){
        putFloat("key_lock_screen_poem_last_trans_x", x);
        putFloat("key_lock_screen_poem_last_trans_y", y);
    }

    public static void setTextSize(int s){
        putInt("key_lock_screen_text_size", s);
    }
    /**
     * An invalid color is ignored without any signal, leaving the previous value stored.
     */
    public static void setTextColor(String c){
        if(!isValidColor(c)){
            return;
        }
        putString("key_lock_screen_text_color", c);
    }
    /**
     * Uses apply, which writes to disk in the background, while the other put helpers use commit,
     * which writes before returning.
     */
    protected static void putFloat(String key,float value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key,value);
        editor.apply();
    }
    protected static void putInt(String key,int value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key,value);
        editor.commit();
    }
    protected static void putString(String key,String value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key,value);
        editor.commit();
    }

    protected static void putBoolean(String key,boolean value){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public static void setOpenScreenLock(boolean b){
        putBoolean("key_open_screen_lock", b);
    }
    protected static float getFloat(String key,float def){
        return getPrefs().getFloat(key,def);
    }
    protected static int getInt(String key,int def){
        return getPrefs().getInt(key,def);
    }
    /**
     * Returns def when the key is absent.
     */
    protected static String getString(String key,String def){
        String sp = getPrefs().getString(key,def);
        if (sp==null){
            return null;
        }
        return sp;
    }
    public static void setWallpaperType(int type){
        putInt("key_lock_screen_wallper_type", type);
    }
    public static void setUnderbgColor(String c){
        if(!isValidColor(c)){
            return;
        }
        putString("key_lock_screen_underbg_color", c);
    }

    public static void setUnlockOrientationL2r(boolean b){
        putBoolean("key_unlock_orientation_l2r", b);
    }
    /**
     * Defaults to false, so the lock stays off until setOpenScreenLock(true) has been stored; the
     * receivers check this before doing anything.
     */
    public static boolean isOpenScreenLock(){
        return getBoolean("key_open_screen_lock", false);
    }
    protected static boolean getBoolean(String key,boolean defaultValue){
        return getPrefs().getBoolean(key, defaultValue);
    }
    public static void setBgColor(String c){
        if(!isValidColor(c)){
            return;
        }
        putString("key_lock_screen_bg_color", c);
    }
    public static void setUnlockTextVertical(boolean b){
        putBoolean("key_unlock_text_vertical", b);
    }
    public static boolean isUnlockOrientationL2r(){
        return getBoolean("key_unlock_orientation_l2r", false);
    }
    public static void setBgImage(String s){
        putString("key_lock_screen_bg_image", s);
    }
    public static void setWallpaperSwitchShake(boolean b){
        putBoolean("key_lock_screen_wallpaper_switch_shake", b);
    }
    public static boolean isUnlockTextVertical(){
        return getBoolean("key_unlock_text_vertical", true);
    }
    /**
     * Defaults to 20 when no size has been stored.
     */
    public static int getTextSize() {
        return getInt("key_lock_screen_text_size", 20);
    }
    public static void setWallpaperShakeLast(String wallpaperUrl){
        putString("key_lock_screen_wallpaper_shake_last", wallpaperUrl);
    }
    public static void setPoemSwitchShake(boolean b){
        putBoolean("key_lock_screen_poem_switch_shake", b);
    }
    public static String getTextColor() {
        // A stored value that fails the check, such as one without the leading #, yields the same
        // default as an absent key.
        String color = getString("key_lock_screen_text_color", "#ffffffff");
        if(!isValidColor(color)){
            return "#ffffffff";
        }
        return color;
    }

    /**
     * BingSpider stores DateUtil.getTodayDate here after a successful fetch and skips fetching
     * while the two are equal.
     */
    public static void setBingFetchTimestamp(String ts){
        putString("key_lock_screen_fetch_bing_timestamp", ts);
    }
    public static void setShowUnderbg(boolean b){
        putBoolean("key_lock_screen_show_underbg", b);
    }
    public static String getUnderbgColor() {
        String color = getString("key_lock_screen_underbg_color", "#ff4a4a4a");
        if(!isValidColor(color)){
            return "#ff4a4a4a";
        }
        return color;
    }

    public static void setShowTime(boolean b){
        putBoolean("key_lock_screen_show_time", b);
    }

    // accepts #RGB, #ARGB, #RRGGBB and #AARRGGBB
    private static boolean isValidColor(String c){
        // Only the leading # and the length are checked, not the characters after it; for example
        // #ff4a4a4a has nine characters and passes, while a six-digit value without # fails.
        return !TextUtils.isEmpty(c)&&c.startsWith("#")&&(c.length()==4||c.length()==5||c.length()==7||c.length()==9);

    }
    public static String getBgColor() {
        String color = getString("key_lock_screen_bg_color", "#fffdfbf8");
        if(!isValidColor(color)){
            return "#fffdfbf8";
        }
        return color;
    }

    public static void setTimeFormatDigital(boolean b){
        putBoolean("key_lock_screen_time_format_digital", b);
    }
    /**
     * Returns an empty string, not null, when no image is stored.
     */
    public static String getBgImage() {
        return getString("key_lock_screen_bg_image", "");
    }
    public static int getWallpaperType() {
        // Reads the same key literal that setWallpaperType writes, giving 0 when unset.
        return getInt("key_lock_screen_wallper_type", 0);
    }
    public static boolean isWallpaperSwitchShake() {
        return getBoolean("key_lock_screen_wallpaper_switch_shake", false);
    }
    public static String getWallpaperShakeLast(){
        return getString("key_lock_screen_wallpaper_shake_last","");
    }
    public static boolean isPoemSwitchShake() {
        return getBoolean("key_lock_screen_poem_switch_shake", false);
    }
    public static boolean isShowUnderbg(){
        return getBoolean("key_lock_screen_show_underbg", true);
    }
    public static boolean isShowTime() {
        return getBoolean("key_lock_screen_show_time", true);
    }
    public static boolean isTimeFormatDigital() {
        return getBoolean("key_lock_screen_time_format_digital", false);
    }
    public static String getBingFetchTimestamp(){
        return getString("key_lock_screen_fetch_bing_timestamp", "");
    }

    /**
     * Returns a new two-element array, x then y, with 0 for any coordinate never stored.
     */
    public static float[] getPoemLastTrans(){
        float x=getFloat("key_lock_screen_poem_last_trans_x",0);
        float y=getFloat("key_lock_screen_poem_last_trans_y",0);
        return new float[]{x,y};
    }

}
