/*
 * Callbacks for a poem detail screen: the loaded poem, single PoemFanYi and PoemShangxi entries,
 * text and status updates with a playing flag, toggles and errors.
 */
package app.jalmeto.com.poems.poems.view;

import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.poems.model.PoemFanYi;
import app.jalmeto.com.poems.poems.model.PoemShangxi;

public interface PoemDetailView {
    void onPoemLoaded(Poem poem);

    void onFanYiLoaded(PoemFanYi poemFanYi);

    void onShangxiLoaded(PoemShangxi poemShangxi);

    void onTextLoaded(String playTxt, boolean isPlaying, String nextTxt);

    void onStatusLoaded(boolean isPlaying, int status, String nextTxt);

    void onToggled(boolean isPlaying, boolean flag);

    void onError(String msg);
}
