package app.jalmeto.com.poems.main.event;

/**
 * Event without payload.
 */
public class DataRefreshEvent {
}
