/*
 * Renders the stored widget sentence into the vertical or horizontal home-screen widget.
 * updateWidget reads the sentence from WidgetPrefs, and splitLines cuts it into at most four
 * lines, one character per row in vertical mode. Each line fills one of four text views, and views
 * with no line are hidden. setWidgetText applies the stored colour and size to each filled view,
 * and a click on the widget root opens WidgetPoemTempActivity. The finished views are pushed to
 * every instance of the matching provider class through AppWidgetManager.
 */
package app.jalmeto.com.poems.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.MyApplication;
import app.jalmeto.com.poems.main.config.WidgetPrefs;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoemWidgetManager {

    /**
     * Punctuation is converted by PoemTextUtil first, then the text is split on newlines. In
     * vertical mode empty lines are dropped, and each remaining line becomes a column with a
     * newline after every character except the last, so "ab" becomes "a\nb".
     */
    private static List<String> splitLines(String sentence, boolean vertical) {
        List<String> strings = new ArrayList<>();
        String s = PoemTextUtil.convertVerticalPunctuation(sentence, "诗");

        String[] temp = s.split("\n");

        if (vertical) {
            for (String item : temp) {
                if (!StringUtils.isEmpty(item)) {
                    String column = "";
                    for (int i = 0; i < item.length(); i++) {
                        column += item.charAt(i) + "\n";
                    }
                    strings.add(column.substring(0, column.length() - 1));
                }

            }

        } else {
            // Horizontal mode keeps empty lines as they are and wraps the array in a fixed-size
            // list view.
            strings = Arrays.asList(temp);
        }

        // 最多显示四行
        if (strings.size() > 4) {
            strings = strings.subList(0, 4);
        }
        return strings;
    }


    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, boolean isV) {
        Log.d("PoemsAppWidgetServiceV", "updateAppWidget");
        List<String> list = splitLines(WidgetPrefs.getPoemSentence(), isV);

        int layoutId = isV ? R.layout.poems_app_widget_v : R.layout.poems_app_widget_h;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        setWidgetText(remoteViews, R.id.appwidget_text0, list.get(0));

        if (list.size() >= 2) {
            setWidgetText(remoteViews, R.id.appwidget_text1, list.get(1));
        }
        if (list.size() >= 3) {
            setWidgetText(remoteViews, R.id.appwidget_text2, list.get(2));
        }
        if (list.size() == 4) {
            setWidgetText(remoteViews, R.id.appwidget_text3, list.get(3));
        }

        // Visibility follows the line count: with three lines, text0 to text2 are shown and text3
        // is hidden.
        remoteViews.setViewVisibility(R.id.appwidget_text1, list.size() <= 1 ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.appwidget_text2, list.size() <= 2 ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.appwidget_text3, list.size() <= 3 ? View.GONE : View.VISIBLE);

        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), WidgetPoemTempActivity.class);
        PendingIntent pending = PendingIntent.getActivity(MyApplication.getInstance().getApplicationContext(), 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.ll_root_appwidget, pending);
        // 通知桌面小部件更新数据
        ComponentName thisWidget;
        if (isV) {
            thisWidget = new ComponentName(context, PoemsAppWidgetVertical.class);
        } else {
            thisWidget = new ComponentName(context, PoemsAppWidgetHorizontal.class);
        }
        // Updating by ComponentName replaces the views of every widget instance of that provider,
        // not only of given ids.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

    }

    private static void setWidgetText(RemoteViews rv, int id, String text) {
        LogUtils.error("PoemWidgetManager", "text color " + WidgetPrefs.getTextColor());
        LogUtils.error("PoemWidgetManager", "text size " + WidgetPrefs.getTextSize());
        rv.setTextViewText(id, text);
        // Color.parseColor throws IllegalArgumentException when the stored string is not a colour
        // it understands.
        rv.setTextColor(id, Color.parseColor(WidgetPrefs.getTextColor()));

        // RemoteViews.setTextViewTextSize needs API 16, so below it only the text and the colour
        // are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rv.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_DIP, WidgetPrefs.getTextSize());
        }
    }

}
