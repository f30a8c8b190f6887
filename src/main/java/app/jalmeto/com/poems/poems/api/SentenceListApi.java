/*
 * Contract for a list request that returns its raw response text as an RxJava Flowable.
 */
package app.jalmeto.com.poems.poems.api;

import io.reactivex.Flowable;

import java.util.Map;

public interface SentenceListApi {

    Flowable<String> loadSentences(Map<String, Object> queryParams);
}
