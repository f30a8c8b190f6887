/*
 * Carries one scroll gesture. Its values are set only in the constructor and read through getters;
 * the tag lets a receiver ignore events from other lists.
 */
package app.jalmeto.com.poems.main.event;

/**
 * A list's finished scroll gesture: the list's tag, the finger's distance from press to release
 * (positive downwards) and the vertical velocity at release.
 */
public class ScrollEvent {
    private String tag;
    private int dy;
    private int velocity;

    public ScrollEvent(String tag, int dy, int velocity) {
        this.tag = tag;
        this.dy = dy;
        this.velocity = velocity;
    }

    public String getTag() {
        return tag;
    }

    public int getDy() {
        return dy;
    }

    public int getVelocity() {
        return velocity;
    }
}
