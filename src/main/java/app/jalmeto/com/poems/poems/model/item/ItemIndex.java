/*
 * Immutable holder for one int index, set once at construction.
 */
package app.jalmeto.com.poems.poems.model.item;

public class ItemIndex {

    private int index;

    public ItemIndex(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
