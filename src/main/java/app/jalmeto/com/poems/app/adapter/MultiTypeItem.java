/*
 * Base for list items that carry their own RecyclerView view type, set by subclasses.
 */
package app.jalmeto.com.poems.app.adapter;

public abstract class MultiTypeItem {

    protected int viewType;

    public int getViewType() {
        return viewType;
    }
}
