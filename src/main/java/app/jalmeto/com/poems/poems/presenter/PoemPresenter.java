/*
 * Runs two network loads and hands their results to a SentenceListView. loadPoem fetches one
 * poem's detail JSON, splits it into four parts and assembles a Poem. loadSentences picks a page,
 * fetches a sentence list, shuffles it and reports it. With no filter set in FilterPrefs, pages
 * are drawn at random from 1 to 199 without repeats, tracked in a static set that page 1 and any
 * filtered load clear.
 */
package app.jalmeto.com.poems.poems.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.poems.api.PoemDetailApi;
import app.jalmeto.com.poems.poems.api.PoemListApi;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;
import app.jalmeto.com.poems.poems.api.impl.PoemListApiImpl;
import app.jalmeto.com.poems.poems.view.SentenceListView;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PoemPresenter {
    private SentenceListView view;
    private PoemListApi sentenceRepo;
    private PoemDetailApi poemRepo;
    // 记录无筛选时已成功加载过的随机页码（1-199）
    private static HashSet<Integer> shownPositions = new HashSet<>();

    public PoemPresenter(SentenceListView view) {
        this.view = view;
        this.sentenceRepo = new PoemListApiImpl();
        this.poemRepo = new PoemDetailApiImpl();
    }

    public void loadPoem(Context context, int id) {
        LoadingDialog.show(context);
        poemRepo.loadDetail(id, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                view.onError(msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "诗文详情 result: " + result);
                // The check is a substring test on the raw text. Each of the four keys read below
                // is expected to be present, since a missing one yields null and the toString call
                // then throws.
                if (result.contains("tb_gushiwen")) {
                    JSONObject object = JSON.parseObject(result);
                    PoemDetails poemDetails = JSON.parseObject(object.get("tb_gushiwen").toString(), PoemDetails.class);
                    List<PoemFanYi> poemFanYiList = JSON.parseArray(object.getJSONObject("tb_fanyis").get("fanyis").toString(), PoemFanYi.class);
                    List<PoemShangxi> poemShangxiList = JSON.parseArray(object.getJSONObject("tb_shangxis").get("shangxis").toString(), PoemShangxi.class);
                    PoemAuthor poemAuthor = JSON.parseObject(object.get("tb_author").toString(), PoemAuthor.class);
                    Poem poem = new Poem();
                    poem.setPoemDetails(poemDetails);
                    poem.setPoemFanYiList(poemFanYiList);
                    poem.setPoemShangxiList(poemShangxiList);
                    poem.setPoemAuthor(poemAuthor);
                    view.onPoemLoaded(poem);
                } else {
                    view.onError("好像出问题了哦");
                }
            }
        });
    }

    public void loadSentences(Map<String, Object> params) {
        // params must hold an Integer under "p"; a missing key or another type makes this cast
        // throw.
        int page = (int) params.get("p");

        // 是否设置了筛选条件
        boolean isFiltered = !TextUtils.isEmpty(FilterPrefs.getSentenceCategory()) ||
                !TextUtils.isEmpty(FilterPrefs.getSentenceType());

        int pos;
        if (!isFiltered) {
            // 无筛选时，从1-199中随机一页
            if (page == 1) {
                // Requesting page 1 starts a fresh round, so earlier random pages may be drawn
                // again.
                shownPositions.clear();
            }
            // 生成一个未加载过的随机页码，全部加载过后改用第210页
            if (shownPositions.size() < 199) {
                Random random = new Random();
                do {
                    pos = random.nextInt(199) + 1;
                } while (shownPositions.contains(pos));
            } else {
                pos = 210;
            }

            // The chosen random page replaces the caller's value before the request, so the API
            // receives pos rather than the original page.
            params.put("p", pos);

        } else {
            // A filtered load resets the random-page record, so switching the filter off later
            // begins a new round.
            shownPositions.clear();
            pos = page;
        }

        params.put("token", "YOUR_API_TOKEN");
        // 供回调使用的 final 副本
        int finalPage = pos;
        boolean finalIsFiltered = isFiltered;
        sentenceRepo.loadPoemList(params, new DataCallback() {
            @Override
            public void onError(int code, String msg) {
                view.onSentencesFailed(msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug("result", "名句列表 result: " + result);
                if (result.contains("mingjus")) {
                    JSONObject object = JSON.parseObject(result);
                    List<Sentence> ls = JSON.parseArray(object.get("mingjus").toString(), Sentence.class);
                    //随机
                    Collections.shuffle(ls);

                    // Reports the caller's original page number, not the random pos sent to the
                    // API.
                    view.onSentencesLoaded(ls, page);

                    // Only unfiltered successes are recorded, so a page whose request failed can
                    // be drawn again.
                    if (!finalIsFiltered) shownPositions.add(finalPage);

                } else {
                    view.onSentencesFailed("加载失败");
                }
            }
        });
    }
}
