/*
 * Started service that picks a random sentence from the bundled database, saves it to WidgetPrefs
 * and redraws both widget layouts. PoemsAppWidgetBase starts it on API 25 and below and stops it
 * when the last widget goes away. The database opens in onCreate and closes in onDestroy. Each
 * onStartCommand draws a new sentence, so repeated starts reuse the same open helper.
 */
package app.jalmeto.com.poems.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.SQLException;
import android.os.IBinder;
import android.util.Log;

import app.jalmeto.com.poems.main.config.WidgetPrefs;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;
import app.zengpu.com.utilskit.utils.LogUtils;

import java.io.IOException;
import java.util.Random;

public class PoemsAppWidgetService extends Service {

    private AppWidgetManager appWidgetManager;
    private AssetsDatabaseHelper dbHelper;

    /**
     * The random id lies in 0 to 5865. A missing row falls back to a fixed sentence and poem id,
     * so WidgetPrefs is always written.
     */
    private void showRandomSentence() {
        Random r = new Random();
        int id = r.nextInt(5866);
        Sentence sentence = dbHelper.getSentence(id);
        if (sentence == null) {
            sentence = new Sentence();
            sentence.setShiID(5888);
            sentence.setNameStr("晴川历历汉阳树,芳草萋萋鹦鹉洲");
        }
        WidgetPrefs.setPoemId(sentence.getShiID());
        WidgetPrefs.setPoemSentence(sentence.getNameStr());
    }


    /**
     * Opening is tried even when copying the database failed, because that IOException is only
     * logged; false means openDataBase threw.
     */
    protected boolean initDatabase() {
        dbHelper = new AssetsDatabaseHelper(this, "gushiwen.db");
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to create database: " + e.toString());
        }

        try {
            dbHelper.openDataBase();
            return true;
        } catch (SQLException sqle) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to open database: " + sqle.toString());
            return false;
        }
    }

    protected void closeDatabase() {
        dbHelper.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("PoemsAppWidgetServiceV", "oncreate");
        initDatabase();
    }

    @Override
    public void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PoemsAppWidgetServiceV", "onStartCommand");

        // 在此做出相应的处理
        appWidgetManager = AppWidgetManager.getInstance(this);

        showRandomSentence();

        PoemWidgetManager.updateWidget(this, appWidgetManager, true);
        PoemWidgetManager.updateWidget(this, appWidgetManager, false);

        // The default Service result is sticky, so the system may recreate the service after its
        // process is killed; the intent is never read here.
        return super.onStartCommand(intent, flags, startId);
    }
}
