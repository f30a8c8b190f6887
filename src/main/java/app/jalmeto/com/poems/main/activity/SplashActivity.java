/*
 * Shows no screen of its own: it picks the next activity from the first-launch flag and finishes
 * at once, so back from that screen does not return here.
 */
package app.jalmeto.com.poems.main.activity;

import android.app.Activity;
import android.os.Bundle;

import app.jalmeto.com.poems.main.config.SettingPrefs;

/**
 * The launcher: the reading guide on the first start, the home screen after that.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingPrefs.isFirstLaunch()) {
            IndicatorActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        finish();
    }
}
