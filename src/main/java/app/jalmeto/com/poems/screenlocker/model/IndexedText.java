/*
 * Pairs a text with an integer index in two public, mutable fields.
 */
package app.jalmeto.com.poems.screenlocker.model;

public class IndexedText {
    public String text;
    public int index;

    public IndexedText(int index, String text) {
        this.text = text;
        this.index = index;
    }
}
