/*
 * JobService that picks a random sentence from the bundled database, stores it in WidgetPrefs and
 * redraws both widget layouts. The database is opened in onCreate and closed in onDestroy, so
 * dbHelper is ready when onStartJob runs. All of the work is done synchronously inside onStartJob.
 */
package app.jalmeto.com.poems.appwidget;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.database.SQLException;
import android.util.Log;

import app.jalmeto.com.poems.main.config.WidgetPrefs;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;
import app.zengpu.com.utilskit.utils.LogUtils;

import java.io.IOException;
import java.util.Random;

public class PoemsAppWidgetJobService extends JobService {

    private AppWidgetManager appWidgetManager;
    private AssetsDatabaseHelper dbHelper;

    /**
     * nextInt(5866) yields an id from 0 to 5865. When getSentence finds no row, a fixed sentence
     * and poem id are stored instead, so the prefs still get a value.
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
     * A failure in createDataBase is only logged, so opening is still attempted; the result
     * reports only whether opening succeeded.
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
    public void onCreate() {
        super.onCreate();
        Log.d("PoemsAppWidgetServiceJ", "oncreate");
        initDatabase();
    }

    @Override
    public void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("PoemsAppWidgetServiceJ", "onStartJob");

        appWidgetManager = AppWidgetManager.getInstance(this);

        showRandomSentence();

        // Both layouts are redrawn because the vertical and the horizontal widgets read the same
        // stored sentence.
        PoemWidgetManager.updateWidget(this, appWidgetManager, true);
        PoemWidgetManager.updateWidget(this, appWidgetManager, false);

        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("PoemsAppWidgetServiceJ", "onStopJob");
        return false;
    }
}
