/*
 * Feeds a ViewPager two favourites pages, one built from FavoritePoemFragment and one from
 * FavoriteHanziFragment. Each fragment is looked up in the FragmentManager by its tag and reused
 * if found. Otherwise it is created and added to a transaction under that tag. Each fragment is
 * then recorded with a title and a tag at the same index, and getCount, getItem and getPageTitle
 * read those lists.
 */
package app.jalmeto.com.poems.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import app.jalmeto.com.poems.main.fragment.FavoriteHanziFragment;
import app.jalmeto.com.poems.main.fragment.FavoritePoemFragment;

import java.util.ArrayList;
import java.util.List;

public class FavoritePageAdapter extends FragmentStatePagerAdapter {
  /**
   * Parallel lists: index i of fragments, titles and tags describes the same page, so all three
   * must grow together.
   */
  private final List<Fragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();
  private final List<String> tags = new ArrayList<>();

  private FragmentManager fragmentManager;

  public FavoritePageAdapter(FragmentManager fm) {
    super(fm);
    fragmentManager = fm;
    setupFragments();
  }

  /**
   * Clearing first means a repeat call rebuilds the same two pages rather than appending two more.
   */
  public void setupFragments() {
    fragments.clear();
    titles.clear();
    tags.clear();

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // The lookup by tag reuses a fragment the manager already holds, such as one restored after a
    // configuration change, instead of creating a duplicate.
    FavoritePoemFragment poemFragment = (FavoritePoemFragment) fragmentManager.findFragmentByTag(FavoritePoemFragment.TAG);
    FavoriteHanziFragment hanziFragment = (FavoriteHanziFragment) fragmentManager.findFragmentByTag(FavoriteHanziFragment.TAG);

    if (poemFragment == null) {
      poemFragment = FavoritePoemFragment.newInstance(new Bundle());
      transaction.add(poemFragment, FavoritePoemFragment.TAG);
    }
    if (hanziFragment == null) {
      hanziFragment = FavoriteHanziFragment.newInstance(new Bundle());
      transaction.add(hanziFragment, FavoriteHanziFragment.TAG);
    }

    // Insertion order fixes the page order: poems at position 0 and the hanzi page at 1, matching
    // the titles and tags below.
    fragments.add(poemFragment);
    fragments.add(hanziFragment);

    titles.add("收藏的诗文");
    titles.add("收藏的文字");

    tags.add(FavoritePoemFragment.TAG);
    tags.add(FavoriteHanziFragment.TAG);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @Override public Fragment getItem(int position) {
    int temp = position > fragments.size() ? fragments.size() : position;
    return fragments.get(temp);
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }
}
