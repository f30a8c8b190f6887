/*
 * Presenter behind a poem detail screen: it turns requests from the view into work on
 * PoemDetailApiImpl, Rx pipelines, a PoemDao or the system DownloadManager, and reports results
 * back through the PoemDetailView passed to the constructor. Network requests answer through
 * DataCallback and are parsed with fastjson; favorite toggling and share-image creation run on the
 * io scheduler and report on the main thread. Audio is cached as one mp3 per name under
 * AppCacheManager.audioCacheDir, and a ContentObserver follows a download until it ends. Several
 * methods show LoadingDialog, but no method here dismisses it, so that is left to the view
 * callbacks.
 */
package app.jalmeto.com.poems.poems.presenter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.favorite.PoemDao;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.adapter.CategoryPagerAdapter;
import app.jalmeto.com.poems.poems.util.IdPicker;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;
import app.jalmeto.com.poems.poems.view.PoemDetailView;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;
import java.util.Random;

public class PoemDetailPresenter {

    /**
     * Source of the three detail requests; the constructor sets it to PoemDetailApiImpl.
     */
    private PoemDetailApi api;
    /**
     * Receiver of every reported result; held for the presenter's lifetime and never cleared here.
     */
    private PoemDetailView view;

    public PoemDetailPresenter(PoemDetailView view) {
        this.view = view;
        this.api = new PoemDetailApiImpl();
    }

    /**
     * Reports whether the mp3 for a key is already in the audio cache. The key is Base64-encoded
     * with the URL_SAFE alphabet, which uses - and _ in place of + and /, so it can serve as a
     * file name. downloadAudio builds its target path the same way from the same name, so the two
     * must stay in step or cached files will not be found.
     */
    private boolean hasCachedAudio(String url) {
        String encoded = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE) + ".mp3";
        String filePath = AppCacheManager.audioCacheDir + encoded;
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the id to fetch from type: TYPE_BOOKS replaces it with a random entry of IdPicker.ids,
     * TYPE_POEMS with IdPicker.nextId(), and any other type keeps the id passed in. type must not
     * be null, and for TYPE_BOOKS the id list must not be empty, because Random.nextInt rejects a
     * bound of 0. With five ids, for example, nextInt(5) yields an index from 0 to 4.
     */
    public void loadPoem(int id,String type) {
        if (type.equals(CategoryPagerAdapter.TYPE_BOOKS)){
            int random = new Random().nextInt(IdPicker.ids.size());
            id = IdPicker.ids.get(random);
        }
        if (type.equals(CategoryPagerAdapter.TYPE_POEMS)){
            id = IdPicker.nextId();
        }
        api.loadDetail(id, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("result", "诗文详情 result: "+response);
                // The substring test only checks that the detail object is present; the parsing
                // below also expects tb_fanyis holding a fanyis array, tb_shangxis holding a
                // shangxis array, and tb_author.
                if (response.contains("tb_gushiwen")){
                    JSONObject jsonObject = JSON.parseObject(response);
                    PoemDetails details = JSON.parseObject(jsonObject.get("tb_gushiwen").toString(), PoemDetails.class);
                    List<PoemFanYi> fanYis = JSON.parseArray(jsonObject.getJSONObject("tb_fanyis").get("fanyis").toString(), PoemFanYi.class);
                    List<PoemShangxi> shangxis = JSON.parseArray(jsonObject.getJSONObject("tb_shangxis").get("shangxis").toString(), PoemShangxi.class);
                    PoemAuthor author = JSON.parseObject(jsonObject.get("tb_author").toString(), PoemAuthor.class);

                    Poem poem = new Poem();
                    poem.setPoemDetails(details);
                    poem.setPoemFanYiList(fanYis);
                    poem.setPoemShangxiList(shangxis);
                    poem.setPoemAuthor(author);
                    // A poem whose content is empty is not shown; it falls through to the same
                    // failure message as a response without tb_gushiwen, with the flag true and an
                    // empty tag.
                    if (!StringUtils.isEmpty(details.getCont())) {
                        view.onPoemLoaded(poem);
                        return;
                    }
                }

                view.onTextLoaded("加载失败", true, "");
            }

            @Override
            public void onError(int status, String errMsg) {
                // A request error goes to the same onTextLoaded form as a bad response, carrying
                // the error message instead.
                view.onTextLoaded(errMsg, true, "");
            }
        });
    }

    /**
     * Builds a share image off the main thread: the one-element Flowable only serves to run
     * SharePicUtil.createShareImage on the io scheduler, and its string result is handled on the
     * main thread. A non-empty result is passed to view.onError; an empty one leads to
     * onTextLoaded with a share-failure message, the flag false and a share tag.
     */
    public void share(final Activity activity, final String title, final String author, final TextView titleView, final SelectableTextView contentView) {
        LoadingDialog.show(activity);
        Flowable.fromArray(1).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer i) throws Exception {
                return SharePicUtil.createShareImage(activity, title, author, titleView, contentView);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (!StringUtils.isEmpty(s)) {
                    view.onError(s);
                } else {
                    view.onTextLoaded("分享失败，请重试!", false, "分享");
                }
            }
        });
    }

    /**
     * Shows the loading dialog and requests one fanyi entry. The whole response body is parsed as
     * a single PoemFanYi, unlike loadPoem, which reads a list from inside a larger object. Errors
     * go to onTextLoaded with false and the tag "fanyi", which differs from the tag loadShangxi
     * uses.
     */
    public void loadFanyi(Context context, int poemId) {
        LoadingDialog.show(context);
        api.loadFanyi(poemId, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("result", "翻译详情 result: "+response);
                PoemFanYi fanYi = JSON.parseObject(response, PoemFanYi.class);
                view.onFanYiLoaded(fanYi);
            }

            @Override
            public void onError(int status, String errMsg) {
                view.onTextLoaded(errMsg, false, "fanyi");
            }
        });
    }

    /**
     * Adds a favorite off the main thread. Flowable.just builds the PoemDao on the calling thread;
     * only the addFavorite call in map runs on io, and its Boolean result reaches onToggled(true,
     * result) on the main thread. With only a success consumer, an exception from the DAO goes to
     * RxJava's global error handler, not to the view.
     */
    public void addFavorite(final Context context, final FavoriteItem item) {
        LoadingDialog.show(context);
        Flowable.just(new PoemDao(context))
                .map(new Function<PoemDao, Boolean>() {
                    @Override
                    public Boolean apply(PoemDao poemDao) throws Exception {
                        return poemDao.addFavorite(item);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.onToggled(true, aBoolean);
                    }
                });
    }

    /**
     * Makes the audio for name available as a local file and reports through onStatusLoaded(done,
     * percent, pathOrMessage). A cached file is reported at once with 100 and its path; otherwise
     * DownloadManager fetches url into the cache path, with no notification and hidden from the
     * Downloads list, and an observer reports progress until the download ends.
     */
    public void downloadAudio(final Context context, final String url, String name) {
        // The file name comes from name, not url, so the cache key is the name; hasCachedAudio is
        // given name for the same reason.
        String encoded = Base64.encodeToString(name.getBytes(), Base64.URL_SAFE) + ".mp3";
        final String filePath = AppCacheManager.audioCacheDir + encoded;
        if (hasCachedAudio(name)) {
            view.onStatusLoaded(true, 100, filePath);
            return;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        // Mobile and Wi-Fi are both allowed, roaming included, so none of these connections holds
        // the download back.
        request.setAllowedOverRoaming(true);

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // getFileExtensionFromUrl takes the extension from the url; if the map does not know that
        // extension, the MIME type passed on is null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);

        request.setShowRunningNotification(false);
        request.setVisibleInDownloadsUi(false);
        // mkdir creates a single directory level and is skipped when the directory exists; both
        // are made before the destination is set so the file has a folder to be written into.
        File cacheDir = new File(AppCacheManager.cacheDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        File audioDir = new File(AppCacheManager.audioCacheDir);
        if (!audioDir.exists()) {
            audioDir.mkdir();
        }

        request.setDestinationUri(Uri.fromFile(new File(filePath)));
        // The returned id is what the observer uses to query this download and to remove it on
        // failure.
        final long downloadId = downloadManager.enqueue(request);

        // Handler() binds to the current thread's Looper, so this method must run on a thread that
        // has one, such as the main thread; onChange then runs there.
        ContentObserver mDownloadObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Each change under the downloads URI re-queries only this download by id, since
                // the observer is not limited to one download.
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnTotal = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int columnReceived = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int total = cursor.getInt(columnTotal);
                    // Progress is a percentage by integer division. For example, 512000 of 2048000
                    // bytes gives 25. Until the size is known (0 or -1) it is 0.
                    int progress = total > 0 ? cursor.getInt(columnReceived) * 100 / total : 0;
                    int status = cursor.getInt(columnIndex);
                    // The cursor is closed before the switch because every branch below only uses
                    // the values already read.
                    cursor.close();
                    // Unfinished states report progress and return while still registered, so
                    // later changes keep arriving; the default case also stays registered. Only
                    // the failure, success and no-row paths reach the unregister call at the end.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            // 下载未结束，继续监听
                            view.onStatusLoaded(false, progress, null);
                            return;
                        case DownloadManager.STATUS_FAILED:
                            view.onStatusLoaded(false, progress, "下载失败");
                            // remove drops the failed entry, and any partial file, from
                            // DownloadManager.
                            downloadManager.remove(downloadId);
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            view.onStatusLoaded(true, 100, filePath);
                            break;
                        default:
                            return;
                    }
                } else {
                    // No row for this id is reported as a failure with 0 percent, and the download
                    // is removed.
                    view.onStatusLoaded(false, 0, "下载失败");
                    downloadManager.remove(downloadId);
                }
                context.getContentResolver().unregisterContentObserver(this);
            }
        };

        // notifyForDescendants set to true makes changes on any child URI, such as a single
        // download's row, trigger onChange.
        context.getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true,
                mDownloadObserver);
    }

    /**
     * Same flow as loadFanyi for one shangxi entry, with errors tagged "shangxi".
     */
    public void loadShangxi(Context context, int poemId) {
        LoadingDialog.show(context);
        api.loadShangxi(poemId, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("result", "赏析详情 result: "+response);
                PoemShangxi shangxi = JSON.parseObject(response, PoemShangxi.class);
                view.onShangxiLoaded(shangxi);
            }

            @Override
            public void onError(int status, String errMsg) {
                view.onTextLoaded(errMsg, false, "shangxi");
            }
        });
    }

    /**
     * Mirror of addFavorite: runs removeFavorite on io and reports onToggled(false, result), where
     * false marks a removal and result is the DAO's Boolean.
     */
    public void removeFavorite(final Context context, final FavoriteItem item) {
        LoadingDialog.show(context);
        Flowable.just(new PoemDao(context))
                .map(new Function<PoemDao, Boolean>() {
                    @Override
                    public Boolean apply(PoemDao poemDao) throws Exception {
                        return poemDao.removeFavorite(item);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.onToggled(false, aBoolean);
                    }
                });
    }

}
