/*
 * Wraps a single message string for delivery as an event.
 */
package app.jalmeto.com.poems.main.event;

public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
