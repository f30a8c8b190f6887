/*
 * Supplies the pages of a tabbed pager for one content category. Through loadFragments, the
 * constructor builds three parallel lists of fragments, tab titles and tags, which getItem,
 * getPageTitle and getFragmentTag index by page position. The poems category yields three pages
 * and the books category two; any other type string leaves all lists empty and the pager with no
 * pages. A page's fragment, title and tag share one position, so the lists must stay aligned by
 * index.
 */
package app.jalmeto.com.poems.main.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.jalmeto.com.poems.poems.sentencelist.OnePoemFragment;
import app.jalmeto.com.poems.poems.sentencelist.PoemsListFragment;
import app.jalmeto.com.poems.poems.sentencelist.SentenceListFragment;
import app.jalmeto.com.poems.books.fragment.OneArticleFragment;
import app.jalmeto.com.poems.books.fragment.BooksListFragment;
import app.jalmeto.com.poems.books.fragment.BooksHotFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    public static String TYPE_POEMS = "poems";
    public static String TYPE_BOOKS = "books";

    /**
     * Kept so loadFragments can look up fragments by tag; the superclass receives the same
     * manager.
     */
    private FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> fragmentTags = new ArrayList<>();

    /**
     * type must be non-null, because loadFragments calls equals on it.
     */
    public CategoryPagerAdapter(FragmentManager fragmentManager, String type) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        loadFragments(type);
    }

    @Override
    public Fragment getItem(int pos) {
        pos = pos > fragments.size() ? fragments.size() : pos;
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        // Page count comes from the fragment list; titles and tags are filled in step with it.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Clearing first means a repeat call replaces the pages rather than appending to them.
     */
    public void loadFragments(String type) {
        fragments.clear();
        titles.clear();
        fragmentTags.clear();

        if (type.equals(TYPE_POEMS)) {
            // The pager adds the fragments under its own tags, so these look-ups find none and new
            // ones are created; the pager then reuses any restored fragment of its own.
            OnePoemFragment onePoemFrag = (OnePoemFragment) fragmentManager.findFragmentByTag("OnePoemFragment");
            PoemsListFragment poemsFrag = (PoemsListFragment) fragmentManager.findFragmentByTag("PoemsListFragment");
            SentenceListFragment sentenceFrag = (SentenceListFragment) fragmentManager.findFragmentByTag("SentenceListFragment");
            if (onePoemFrag == null) {
                onePoemFrag = OnePoemFragment.newInstance(new Bundle());
            }
            if (poemsFrag == null) {
                poemsFrag = PoemsListFragment.newInstance(new Bundle());
            }
            if (sentenceFrag == null) {
                sentenceFrag = SentenceListFragment.newInstance(new Bundle());
            }
            // Insertion order fixes the page order: single poem, poem list, then sentence list,
            // matching the title and tag added at the same index below.
            fragments.add(onePoemFrag);
            fragments.add(poemsFrag);
            fragments.add(sentenceFrag);
            titles.add("一首");
            titles.add("诗文");
            titles.add("章句");
            fragmentTags.add("OnePoemFragment");
            fragmentTags.add("PoemsListFragment");
            fragmentTags.add("SentenceListFragment");
        }

        if (type.equals(TYPE_BOOKS)) {
            OneArticleFragment oneFrag = (OneArticleFragment) fragmentManager.findFragmentByTag("OneArticleFragment");
            BooksListFragment booksFrag = (BooksListFragment) fragmentManager.findFragmentByTag("BooksListFragment");
            BooksHotFragment booksHotFrag = (BooksHotFragment) fragmentManager.findFragmentByTag("BooksHotFragment");
            if (oneFrag == null) {
                oneFrag = OneArticleFragment.newInstance(new Bundle());
            }
            if (booksFrag == null) {
                booksFrag = BooksListFragment.newInstance(new Bundle());
            }

            // Two pages in this category: single article, then book list.
            fragments.add(oneFrag);
            fragments.add(booksFrag);
            titles.add("一文");
            titles.add("典籍");
            fragmentTags.add("OneArticleFragment");
            fragmentTags.add("BooksListFragment");
        }
    }

    /**
     * Returns the tag recorded for page pos by loadFragments, e.g. pos 1 in the poems category
     * gives "PoemsListFragment".
     */
    public String getFragmentTag(int pos) {
        pos = pos > fragmentTags.size() ? fragmentTags.size() : pos;
        return fragmentTags.get(pos);
    }
}
