/*
 * A fragment that inflates the frag_poems_poemslist layout through BaseFragment's getLayoutId
 * hook, while its loadData hook has an empty body and fetches nothing.
 */
package app.jalmeto.com.poems.books.fragment;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.fragment.BaseFragment;

/**
 * <p>
 * <p>
 * 描述：BooksHotFragment
 * <p>
 */

public class BooksHotFragment extends BaseFragment {

    /**
     * Taken from the simple class name, so it follows any rename of the class.
     */
    public static final String TAG = BooksHotFragment.class.getSimpleName();

    //////////////////////////////////base///////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_poemslist;
    }

    @Override
    protected void loadData() {

    }

    //////////////////////////////////////////////////////////////////////////////////////////////

}
