/*
 * Wraps a single success flag for delivery as an event.
 */
package app.jalmeto.com.poems.main.event;

public class StateEvent {
    private boolean success;

    public StateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
