/*
 * Screen that fetches sentences page by page through PoemPresenter and saves each result with
 * SentenceDao. Pressing the button disables it and starts a Timer that fires every 1500 ms. Each
 * tick increments count and posts it to the main-thread Handler, which puts it under "p" in params
 * and calls loadSentences. Once the count passes 114, the Handler cancels the timer. Loaded pages
 * come back through onSentencesLoaded.
 */
package app.jalmeto.com.poems.main.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.favorite.SentenceDao;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.poems.presenter.PoemPresenter;
import app.jalmeto.com.poems.poems.view.SentenceListView;
import app.zengpu.com.utilskit.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SaveSentenceActivity extends BaseActivity implements SentenceListView {

    private int count = 0;
    private Button saveButton;
    private PoemPresenter sentenceWriter;
    private Map<String,Object> params;
    private Timer timer;
    private SentenceDao sentenceDao;
    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there
     * even though the TimerTask runs on the Timer's own thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Trace: ticks 1 through 114 each request one load, and tick 115 logs the end and
            // cancels the timer.
            if (msg.what <= 114){
                LogUtils.debug("SaveSentenceActivity","p："+msg.what);
                params.put("p",msg.what);
                sentenceWriter.loadSentences(params);
            } else {
                LogUtils.debug("SaveSentenceActivity","写入结束");
                timer.cancel();
            }
        };
    };

    /**
     * Runs on the Timer thread; count changes only here, and the message carries its value to the
     * main thread.
     */
    private TimerTask writeTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            count++ ;
            msg.what = count;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_save_sentence);
        sentenceDao = new SentenceDao(this);
        initViews();
    }

    private void initViews() {
        saveButton = (Button) findViewById(R.id.btn_save);

        sentenceWriter = new PoemPresenter(this);
        params = new HashMap<>();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("SaveSentenceActivity","开始写入：");
                // Disabling the button stops a second click from scheduling the same TimerTask
                // again, which Timer rejects with an IllegalStateException.
                saveButton.setClickable(false);
                timer = new Timer();
                // A delay of 0 fires the first tick at once, and the 1500 ms period spaces the
                // ticks after it.
                timer.schedule(writeTask,0,1500);
            }
        });
    }

    @Override
    public void onSentencesLoaded(List<Sentence> sentences, int totalPage) {
        // Null or empty pages are skipped and nothing is written.
        if (sentences == null || sentences.size() == 0) {
            return ;
        }

        for(int i=0;i<sentences.size();i++) {
            sentenceDao.saveSentence(sentences.get(i)) ;
        }
    }

    @Override
    public void onSentencesFailed(String error) {
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onPoemLoaded(Poem poem) {

    }

    @Override
    protected void onDestroy() {
        // A run still in progress stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
