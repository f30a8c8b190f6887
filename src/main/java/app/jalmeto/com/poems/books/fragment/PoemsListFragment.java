/*
 * Supplies the layout for the poem-collection list and loads no data.
 */
package app.jalmeto.com.poems.books.fragment;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.favorite.BaseFragment;

/**
 * Description: 展示诗集列表
 */

public class PoemsListFragment extends BaseFragment {

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_poems_poemslist;
    }
}
