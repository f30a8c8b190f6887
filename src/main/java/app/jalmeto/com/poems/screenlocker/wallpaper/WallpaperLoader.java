/*
 * Picks a stored wallpaper through BingSpider.selectImage and reports it to the callback on the
 * calling thread.
 */
package app.jalmeto.com.poems.screenlocker.wallpaper;

import android.content.Context;

import app.jalmeto.com.poems.screenlocker.model.BingData;

public class WallpaperLoader{
    public interface LoadCallback{
        void onLoaded(String url);
        void onNoData();
    }
    /**
     * An index of -1 picks the entry with the newest date and any other value picks a random
     * entry; onNoData fires when nothing is stored.
     */
    public static void loadWallpaper(Context context,int index,LoadCallback lc){
        BingData bingData = BingSpider.selectImage(context,index);
        if(bingData!=null){
            lc.onLoaded(bingData.getHighResUrl());
        }else{
            lc.onNoData();
        }

    }
}
