/*
 * Tests how the two network callbacks report failures and which page the poem-list presenter asks
 * for. Each collaborator is a TestSupport.recorder proxy. It appends one Object array per call to
 * the shared calls list: the method name first, then the arguments. Assertions read those entries
 * back by index, so the order of calls inside a test fixes which index each result lands at.
 */
package app.jalmeto.com.poems.app.net;

import static app.jalmeto.com.poems.TestSupport.recorder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.jalmeto.com.poems.app.callback.DataCallback;
import app.jalmeto.com.poems.app.callback.RetrofitCallback;
import app.jalmeto.com.poems.app.net.rx.BaseSubscriber;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.poems.presenter.PoemListPresenter;
import app.jalmeto.com.poems.poems.view.PoemLoadListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The rules the lists and readers rest on: how request failures are reported, and which page the
 * poem list asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {
    /**
     * One entry per recorded call, as [method name, arguments...]. JUnit builds a new instance for
     * each test, so every test starts with an empty list.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Test
    public void retrofitCallbackReportsTransportAndHttpFailuresAndTheBody() {
        // Three calls are made in a fixed order, so entries 0, 1 and 2 are the transport failure,
        // the HTTP error and the success. A transport failure is expected to arrive as onError
        // with code -1000. An HTTP 404 must pass its own status code with a different message. A
        // successful body must reach onSuccess as its raw string.
        RetrofitCallback callback = new RetrofitCallback(recorder(DataCallback.class, calls));
        callback.onFailure(null, new IOException("down"));
        callback.onResponse(null, Response.<ResponseBody>error(404, ResponseBody.create(MediaType.parse("text/plain"), "x")));
        callback.onResponse(null, Response.success(ResponseBody.create(MediaType.parse("application/json"), "{\"a\":1}")));
        assertArrayEquals(new Object[]{"onError", -1000, "请求失败，请检查网络状况"}, calls.get(0));
        assertArrayEquals(new Object[]{"onError", 404, "发生错误，请检查网络状况"}, calls.get(1));
        assertArrayEquals(new Object[]{"onSuccess", "{\"a\":1}"}, calls.get(2));
    }

    /**
     * Each call builds a new subscriber that only records what reaches onSuccess or onFailure.
     * Every case in the test below therefore starts from a fresh subscriber.
     */
    private BaseSubscriber subscriber() {
        return new BaseSubscriber() {
            @Override
            protected void onSuccess(String value) {
                calls.add(new Object[]{"onSuccess", value});
            }

            @Override
            protected void onFailure(int code, String message) {
                calls.add(new Object[]{"onFailure", code, message});
            }
        };
    }

    @Test
    public void baseSubscriberClassifiesEmptyBodiesConnectionFailuresTimeoutsAndTheRest() {
        // An empty body must go to onFailure and not to onSuccess. Element [1] of each entry is
        // the code. The expected codes are 9996 for the empty body, 9998 for a refused connection,
        // 9997 for a timeout and 9999 for any other throwable.
        subscriber().onNext("");
        subscriber().onError(new ConnectException());
        subscriber().onError(new SocketTimeoutException());
        subscriber().onError(new IllegalStateException());
        assertEquals(9996, calls.get(0)[1]);
        assertEquals(9998, calls.get(1)[1]);
        assertEquals(9997, calls.get(2)[1]);
        assertEquals(9999, calls.get(3)[1]);
    }

    @Test
    public void poemListAsksARandomPageUnfilteredAndTheCallersPageFiltered() {
        // The presenter writes into the caller's map, so the test reads the map back after the
        // call. With no author filter, the page 3 is expected to be replaced by a value from 1 to
        // 999, and the token is expected to be added.
        Map<String, Object> params = new HashMap<>();
        params.put("p", 3);
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemList(params);
        int sent = (int) params.get("p");
        assertTrue(sent >= 1 && sent <= 999);
        assertEquals("gswapi", params.get("token"));

        // The author filter is set only after the first load, so that load runs unfiltered. Once a
        // filter is set, the caller's page 3 must be left as it was.
        FilterPrefs.setPoemAuthor("词");
        params.put("p", 3);
        new PoemListPresenter(recorder(PoemLoadListener.class, calls)).loadPoemList(params);
        assertEquals(3, params.get("p"));
    }
}
