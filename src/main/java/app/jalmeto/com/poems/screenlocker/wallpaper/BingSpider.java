package app.jalmeto.com.poems.screenlocker.wallpaper;

import android.content.Context;
import android.text.TextUtils;

import app.jalmeto.com.poems.screenlocker.ScreenLockUtils;
import app.jalmeto.com.poems.screenlocker.cache.BingDao;
import app.jalmeto.com.poems.screenlocker.model.BingData;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.text.DateUtil;
import app.zengpu.com.utilskit.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BingSpider {
    /**
     * Copy of the stored rows shared by the whole process. It is reloaded from the database when
     * it is null or when the stored fetch date is not today.
     */
    private static List<BingData> cachedImages;

    public static BingData selectImage(Context context, int index) {
        // Until a fetch is stored today, this reloads from the database on every call; a stored
        // fetch clears the copy too.
        if (cachedImages == null || !DateUtil.getTodayDate().equals(AppSettings.getBingFetchTimestamp())) {
            cachedImages = new BingDao(context).loadAll();
        }
        if (cachedImages == null || cachedImages.size() == 0) {
            return null;
        }
        // An index of -1 returns the newest image by date. Any other value picks a random image,
        // and the value itself is not used.
        if (index == -1) {
            return Collections.max(cachedImages);
        }
        int randomIndex = ScreenLockUtils.randomInt(cachedImages.size() - 1);
        // A negative random result is clamped to the first element.
        return cachedImages.get(randomIndex < 0 ? 0 : randomIndex);
    }

    /**
     * The archive page is a setting: the system property "poems.wallpaper.page". Returns null when the request throws IOException or yields no document. Otherwise the list
     * is reversed from page order and capped at 140 entries.
     */
    public static List<BingData> fetchBingImages() {
        try {
            Document doc = Jsoup.connect(System.getProperty("poems.wallpaper.page", "https://bing-archive.example/")).timeout(3000).get();
            if (null != doc) {
                Element b = doc.body();
                String c = "";
                Elements mainElm = b.getElementsByTag("main");
                if (mainElm != null && mainElm.size() > 0) {
                    for (Element e : mainElm) {
                        if (!TextUtils.isEmpty(e.text()) && e.text().contains("-http")) {
                            c = e.text();
                            break;
                        }
                    }
                }
                List<BingData> bingDataList = new ArrayList<>();
                // Each space-separated token has the form yyyy-MM-dd-http...: the first 10
                // characters are the date, and the URL starts at index 11, just past the
                // separator. A token too short for that (or the empty text of a page without
                // the list) is skipped.
                for (String bingDataString : c.split(" ")) {
                    if (bingDataString.length() <= 11) continue;
                    String date = bingDataString.substring(0, 10);
                    String url = bingDataString.substring(11);
                    bingDataList.add(new BingData(date, url));
                }
                Collections.reverse(bingDataList);
                // Keeps the first 140 entries after the reversal.
                if (bingDataList.size() > 140) {
                    return bingDataList.subList(0, 140);

                }
                return bingDataList;
            }

        } catch(IOException e) {
            e.printStackTrace();
            LogUtils.error("JsoupBingUtil", "spider bing error");
        }
        return null;
    }
    /**
     * At most one stored fetch per day. The timestamp is written only after a save, so a failed or
     * too-short fetch is retried on the next call.
     */
    public static void fetchAndStore(Context context) {
        if (DateUtil.getTodayDate().equals(AppSettings.getBingFetchTimestamp())) {
            LogUtils.error("JsoupBingUtil", "今日已经拉取过啦！");
            return;
        }
        LogUtils.error("JsoupBingUtil", "开始拉数据.............");
        List<BingData> bingDataList = fetchBingImages();
        // A result with a single entry is discarded and the previous rows are kept.
        if (bingDataList != null && bingDataList.size() > 1) {
            BingDao dao = new BingDao(context);
            // The table is cleared first so that it holds only the latest fetch. Rows are
            // appended, never replaced.
            dao.clearAll();
            dao.saveImages(bingDataList);

            AppSettings.setBingFetchTimestamp(DateUtil.getTodayDate());
            // selectImage reads the new rows on its next call.
            cachedImages = null;
        }
    }
}
