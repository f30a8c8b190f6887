/*
 * Supplies the two fixed pages of a favourites pager, saved poems then saved characters, built
 * once by initFragments in the constructor. getItem and getPageTitle read parallel fragment and
 * title lists by page position, and tags are recorded at the same indices.
 */
package app.jalmeto.com.poems.main.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.jalmeto.com.poems.main.favorite.FavoriteHanziFragment;
import app.jalmeto.com.poems.main.favorite.FavoritePoemFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> fragmentTags = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        initFragments();
    }

    @Override
    public Fragment getItem(int pos) {
        pos = pos > fragments.size() ? fragments.size() : pos;
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles line up with fragments by index, so position 0 gives the first title added in
        // initFragments.
        return titles.get(position);
    }

    public void initFragments() {
        // Clearing first makes a repeat call rebuild the two pages instead of adding duplicates.
        fragments.clear();
        titles.clear();
        fragmentTags.clear();

        // The pager adds the fragments under its own tags, so these look-ups find none and new
        // ones are created; the pager then reuses any restored fragment of its own.
        FavoritePoemFragment poemsFrag = (FavoritePoemFragment) fragmentManager.findFragmentByTag("FavoritePoemFragment");
        FavoriteHanziFragment hanziFrag = (FavoriteHanziFragment) fragmentManager.findFragmentByTag("FavoriteHanziFragment");
        if (poemsFrag == null) {
            poemsFrag = FavoritePoemFragment.newInstance(new Bundle());
        }
        if (hanziFrag == null) {
            hanziFrag = FavoriteHanziFragment.newInstance(new Bundle());
        }
        // Order here sets page order, and each title and tag below is added at the same index as
        // its fragment.
        fragments.add(poemsFrag);
        fragments.add(hanziFrag);
        titles.add("收藏的诗文");
        titles.add("收藏的文字");
        fragmentTags.add("FavoritePoemFragment");
        fragmentTags.add("FavoriteHanziFragment");
    }

}
