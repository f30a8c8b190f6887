/*
 * Callbacks for single-poem and paged poem-list results, plus separate error and warning messages.
 */
package app.jalmeto.com.poems.poems.view;

import app.jalmeto.com.poems.poems.model.Poem;

import java.util.List;

/**
 * 诗文加载监听
 */
public interface PoemLoadListener {

    void onPoemLoaded(Poem poem);

    void onPoemsLoaded(List<Poem> poems, int currentPage);

    void onError(String msg);

    void onWarning(String msg);
}
