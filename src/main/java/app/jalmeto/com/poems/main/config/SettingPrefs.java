/*
 * Keeps two app-wide switches, first-launch state and night mode, as booleans in the
 * "Poems_setting" preferences file; each setter commits one key synchronously.
 */
package app.jalmeto.com.poems.main.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.jalmeto.com.poems.app.MyApplication;

public class SettingPrefs {

    public static SharedPreferences prefs(){
        return MyApplication.getAppContext().getSharedPreferences(
                "Poems_setting",
                Context.MODE_PRIVATE);
    }

    protected static void putBoolean(String key, boolean value){
        SharedPreferences preferences = prefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected static boolean getBoolean(String key, boolean defValue){
        return prefs().getBoolean(key,defValue);
    }

    /**
     * 首次启动
     */
    public static void setFirstLaunch(boolean firstLaunchInApp) {
        // The setter and isFirstLaunch share this key. Changing the key string makes every install
        // read the default true again, so first-launch handling runs again.
        putBoolean("key_first_in_app1.2.6.1",firstLaunchInApp);
    }

    /**
     * 夜间模式相关更改
     */
    public static void setNightMode(boolean isNightMode) {
        putBoolean("key_night_mode",isNightMode);
    }

    public static boolean isFirstLaunch() {
        return getBoolean("key_first_in_app1.2.6.1",true);
    }

    public static boolean isNightMode(){
        // Night mode stays off until it is set.
        return getBoolean("key_night_mode",false);
    }
}
