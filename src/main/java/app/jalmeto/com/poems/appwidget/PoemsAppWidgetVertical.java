package app.jalmeto.com.poems.appwidget;

/**
 * The home-screen widget with the sentence laid out in vertical columns; all its work is done by
 * PoemsAppWidgetBase and PoemWidgetManager.
 */
public class PoemsAppWidgetVertical extends PoemsAppWidgetBase {
}
