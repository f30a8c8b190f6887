/*
 * Receives PoemPresenter's results: a detail Poem, a sentence page with its page number, and two
 * separate failure paths.
 */
package app.jalmeto.com.poems.poems.view;

import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.Sentence;

import java.util.List;

public interface SentenceListView {
    void onPoemLoaded(Poem poem);

    void onSentencesLoaded(List<Sentence> ls, int p);

    void onSentencesFailed(String msg);

    void onError(String msg);
}
