/*
 * Presenter for a poem list screen and for opening one poem from it. List pages come through
 * SentenceListApiImpl's Rx stream and are parsed from a gushiwens array; details come through
 * PoemDetailApiImpl and are assembled into a Poem from the tb_ keys, as in the detail presenter.
 * With no poem filter set, each page number from the view is swapped for a random page from 1 to
 * 999 not yet shown, and the static shownPoemIds set, shared by all instances, remembers which
 * random pages loaded; with a filter, pages are requested as given.
 */
package app.jalmeto.com.poems.poems.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.net.rx.BaseSubscriber;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;
import app.jalmeto.com.poems.poems.api.SentenceListApi;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;
import app.jalmeto.com.poems.poems.api.impl.SentenceListApiImpl;
import app.jalmeto.com.poems.poems.view.PoemLoadListener;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PoemListPresenter {

    private SentenceListApi listApi;
    private PoemDetailApi detailApi;
    private PoemLoadListener view;

    public PoemListPresenter(PoemLoadListener view) {
        this.view = view;
        this.listApi = new SentenceListApiImpl();
        this.detailApi = new PoemDetailApiImpl();
    }

    /**
     * Unlike PoemDetailPresenter.loadPoem, any response containing tb_gushiwen is delivered, even
     * with empty content; other responses and request errors go to onWarning.
     */
    public void loadPoemDetail(Context activity, int shiId) {
        LoadingDialog.show(activity);
        detailApi.loadDetail(shiId, new DataCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("result", "诗文详情 result: "+response);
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

                    view.onPoemLoaded(poem);
                }else {
                    view.onWarning("好像出问题了哦");
                }
            }

            @Override
            public void onError(int status, String errMsg) {
                view.onWarning(errMsg);
            }
        });
    }

    /**
     * Random pages that loaded since the last first-page or filtered request. Being static, it
     * outlives the presenter and is shared by every instance.
     */
    private static HashSet<Integer> shownPoemIds = new HashSet<>();
    public void loadPoemList(Map<String, Object> params) {
        // params must hold p as an Integer; the unboxing cast throws NullPointerException if it is
        // missing and ClassCastException for another type. This original page is what the view
        // gets back, whatever page is actually sent.
        final int page = (int) params.get("p");
        // A non-empty category, type or author filter switches to plain paging.
        final boolean filteredFlag = !TextUtils.isEmpty(FilterPrefs.getPoemCategory())||!TextUtils.isEmpty(FilterPrefs.getPoemType())||!TextUtils.isEmpty(FilterPrefs.getPoemAuthor());
        final int pageParam;
        if (!filteredFlag){
            if (page==1){
                shownPoemIds.clear();
            }
            // Once all 999 random pages are recorded, none is left to pick.
            if (shownPoemIds.size()>=999){
                pageParam = 2000;
            }else {
                Random random = new Random();
                int rand;
                int originPage;
                // Draws 0 to 998 and adds one, so pages run 1 to 999, retrying while the page is
                // already recorded. If 42 is in the set and nextInt returns 41, it draws again.
                // The size check above keeps this loop from running forever.
                do {
                    rand = random.nextInt(999);
                    originPage = rand + 1;
                }while (shownPoemIds.contains(originPage));
                pageParam = originPage;
            }

            // The caller's map is changed in place: p becomes the random page here and token is
            // added below, so afterwards the map no longer holds the page the caller set.
            params.put("p", pageParam);
        }else {
            // Filtered paging also clears the history, so random pages start fresh once the
            // filters are removed.
            shownPoemIds.clear();
            pageParam = page;
        }
        params.put("token","gswapi");
        listApi.loadSentences(params)
                .subscribe(new BaseSubscriber() {
                    @Override
                    protected void onFailure(int status, String msg) {
                        view.onError(msg);
                    }

                    @Override
                    protected void onSuccess(String t) {
                        LogUtils.debug("result", "诗文列表 result: "+t);
                        if (t.contains("gushiwens")){
                            JSONObject jsonObject = JSON.parseObject(t);
                            String gsList = jsonObject.get("gushiwens").toString();
                            List<Poem> poems = JSON.parseArray(gsList, Poem.class);
                            // The parsed page is shuffled in place before delivery, so items do
                            // not keep the server's order.
                            Collections.shuffle(poems);//随机排序
                            view.onPoemsLoaded(poems, page);
                            // Only a page that parsed is recorded, so a failed random page can be
                            // drawn again; filtered pages are never recorded.
                            if (!filteredFlag){
                                shownPoemIds.add(pageParam);//记录原始页码，保证随机页不重复
                            }
                        }else {
                            view.onError("加载失败");
                        }
                    }
                });
    }

}
