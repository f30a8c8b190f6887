/*
 * Activity opened from the widget, also over the lock screen, that shows today's day of the month
 * in Chinese numerals and a sentence, then loads the full poem and forwards to a detail screen.
 * The sentence comes from the launching intent when start supplied one, otherwise from
 * WidgetPrefs. After a 500 ms delay loadPoem fetches the poem details. On success the JSON is
 * assembled into a Poem and passed to the vertical or horizontal detail activity that ReadPrefs
 * selects, and this activity finishes. If it is the last live activity when destroyed,
 * MainActivity is started.
 */
package app.jalmeto.com.poems.appwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.config.WidgetPrefs;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.api.impl.PoemDetailApiImpl;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemAuthor;
import app.jalmeto.com.poems.poems.model.PoemDetails;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.VerticalTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

public class WidgetPoemTempActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private TextView dateView;
    private VerticalTextView sentenceView;

    /**
     * Digit-to-numeral table for getChineseDate, with index 0 mapped to an empty string; it must
     * be filled before the date is formatted.
     */
    private SparseArray<String> numeralMap;

    public static void start(Context context, Sentence sentence) {
        Intent starter = new Intent(context, WidgetPoemTempActivity.class);
        starter.putExtra("sentence", sentence);
        context.startActivity(starter);
    }


    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        dateView = findViewById(R.id.tv_date);
        dateView.setText(getChineseDate());
        sentenceView = findViewById(R.id.tv_sentence);


        int id;
        String text;

        // start puts the Sentence under the "sentence" key; when that extra is present it takes
        // priority over the sentence and id saved in WidgetPrefs.
        if (getIntent().getSerializableExtra("sentence") != null) {
            Sentence sentence = (Sentence) getIntent().getSerializableExtra("sentence");
            text = PoemTextUtil.convertVerticalPunctuation(sentence.getNameStr(), "诗");
            id = sentence.getShiID();
        } else {
            text = PoemTextUtil.convertVerticalPunctuation(WidgetPrefs.getPoemSentence(), "诗");
            id = WidgetPrefs.getPoemId();
        }

        sentenceView.setText(text);

        // loadPoem runs 500 ms later on the main thread, after the sentence is already on screen;
        // id is effectively final, so the Runnable can capture it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPoem(id);
            }
        }, 500);

    }

    private void initNumerals() {
        numeralMap = new SparseArray<>();
        numeralMap.put(0, "");
        numeralMap.put(1, "一");
        numeralMap.put(2, "二");
        numeralMap.put(3, "三");
        numeralMap.put(4, "四");
        numeralMap.put(5, "五");
        numeralMap.put(6, "六");
        numeralMap.put(7, "七");
        numeralMap.put(8, "八");
        numeralMap.put(9, "九");
    }

    /**
     * Days 1, 10, 20 and 30 return fixed strings, and 2 to 9 use one numeral. Other days join tens
     * and units: 25 gives tenNum 2 and num 5, producing the numeral for 2, the tens character, the
     * numeral for 5 and the day suffix.
     */
    private String getChineseDate() {
        int date = Calendar.getInstance().get(Calendar.DATE);

        LogUtils.debug("SplashActivity", "day " + date);

        if (date == 10) {
            return "十日";
        } else if (date == 20) {
            return "二十日";
        } else if (date == 30) {
            return "三十日";
        } else if (date == 1) {
            return "初日";
        } else if (date < 10) {
            return numeralMap.get(date) + "日";
        } else {
            int tenNum = date / 10;
            int num = date % 10;

            // 11 to 19 read "十一日" to "十九日", without a leading "一".
            return (tenNum == 1 ? "" : numeralMap.get(tenNum)) + "十" + numeralMap.get(num) + "日";
        }
    }


    /**
     * Shows a loading dialog and requests the poem's details by id. A response containing
     * tb_gushiwen is parsed together with tb_fanyis.fanyis, tb_shangxis.shangxis and tb_author.
     * Any other response, or an error callback, dismisses the dialog and shows a failure toast
     * while the activity stays open.
     */
    public void loadPoem(int id) {
        LoadingDialog.show(this);
        PoemDetailApiImpl apiImpl = new PoemDetailApiImpl();
        apiImpl.loadDetail(id, new DataCallback() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.dismiss();

                LogUtils.debug("诗文详情 result: ", data);
                // A plain substring check on the raw text decides success before any JSON parsing
                // is done.
                if (data.contains("tb_gushiwen")) {
                    JSONObject object = JSON.parseObject(data);

                    PoemDetails poem_details = JSON.parseObject(object.get("tb_gushiwen").toString(), PoemDetails.class);
                    List<PoemFanYi> poemFanYiList = JSON.parseArray(object.getJSONObject("tb_fanyis").get("fanyis").toString(), PoemFanYi.class);
                    List<PoemShangxi> poemShangxiList = JSON.parseArray(object.getJSONObject("tb_shangxis").get("shangxis").toString(), PoemShangxi.class);
                    PoemAuthor poemAuthor = JSON.parseObject(object.get("tb_author").toString(), PoemAuthor.class);

                    Poem poem = new Poem();

                    poem.setPoemDetails(poem_details);
                    poem.setPoemFanYiList(poemFanYiList);
                    poem.setPoemShangxiList(poemShangxiList);
                    poem.setPoemAuthor(poemAuthor);


                    Intent intent = new Intent(WidgetPoemTempActivity.this,
                            ReadPrefs.isVertical() ?
                                    PoemDetailVerticalActivity.class :
                                    PoemdetailHorienActivity.class);
                    intent.putExtra("poem", poem);
                    startActivity(intent);
                    // Finishing removes this intermediate screen, so going back from the detail
                    // page does not return to it.
                    finish();
                } else {
                    ToastUtils.show(WidgetPoemTempActivity.this, "数据加载失败");
                }

            }

            @Override
            public void onError(int code, String msg) {
                LoadingDialog.dismiss();
                ToastUtils.show(WidgetPoemTempActivity.this, "数据加载失败");

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are added before super.onCreate so the activity can show over the keyguard and
        // dismiss it when opened from a locked screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_temp);
        // initNumerals must run before initViews, because initViews formats the date through
        // numeralMap.
        initNumerals();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // When this is the only live activity, MainActivity is started, so closing it leaves the
        // app's main screen open.
        if (ActivityTracker.liveActivityCount <= 1) {
            MainActivity.start(this);
        }
        super.onDestroy();
    }
}
