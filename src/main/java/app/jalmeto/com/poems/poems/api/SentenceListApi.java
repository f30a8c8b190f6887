package app.jalmeto.com.poems.poems.api;

import io.reactivex.c_2;

import java.util.Map;

/**
 * The response arrives as an unparsed String, and callers parse the JSON.
 */
public interface SentenceListApi {

    c_2<String> loadSentences(Map<String, Object> queryParams);
}
