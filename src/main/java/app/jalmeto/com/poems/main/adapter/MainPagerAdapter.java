/*
 * Builds the home ViewPager's pages from a type string. "poems" gives three pages and "books"
 * gives two. Any other value leaves the page lists empty. Each page's fragment is looked up in the
 * FragmentManager by its tag and reused if found, or else created and added to a transaction. Each
 * one is then recorded with a title and a tag at the same index, so getItem, getPageTitle and
 * getFragmentTag describe the same page for a given position.
 */
package app.jalmeto.com.poems.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import app.jalmeto.com.poems.books.fragment.BooksHotFragment;
import app.jalmeto.com.poems.books.fragment.BooksListFragment;
import app.jalmeto.com.poems.books.fragment.OneArticleFragment;
import app.jalmeto.com.poems.poems.fragment.OnePoemFragment;
import app.jalmeto.com.poems.poems.fragment.PoemsListFragment;
import app.jalmeto.com.poems.poems.fragment.SentenceListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页ViewPager的适配器
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * These are the only values setupFragments matches. It calls type.equals, so a null type passed
   * to the constructor throws a NullPointerException.
   */
  public static String POEMS_TYPE = "poems";
  public static String BOOKS_TYPE = "books";

  /**
   * Parallel lists filled together in setupFragments; index i in each refers to the same page.
   */
  private final List<Fragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();
  private final List<String> tags = new ArrayList<>();

  private FragmentManager fragmentManager;

  public MainPagerAdapter(FragmentManager fm, String type) {
    super(fm);
    fragmentManager = fm;
    setupFragments(type);
  }

  /**
   * Gives the tag under which the fragment at this position was looked up or added, so a caller
   * can reach it through findFragmentByTag.
   */
  public String getFragmentTag(int position) {
    int temp = position > tags.size() ? tags.size() : position;
    return tags.get(temp);
  }

  /**
   * Rebuilds all three lists from scratch. The two type checks are independent ifs, and a type
   * matching neither leaves every list empty, so getCount returns 0.
   */
  public void setupFragments(String type) {
    fragments.clear();
    titles.clear();
    tags.clear();

    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // Poems pages, in order: OnePoemFragment at 0, PoemsListFragment at 1, SentenceListFragment at
    // 2. Titles and tags are appended in the same order.
    if (type.equals(MainPagerAdapter.POEMS_TYPE)) {
      OnePoemFragment oneFragment = (OnePoemFragment) fragmentManager.findFragmentByTag(OnePoemFragment.TAG);
      PoemsListFragment poemsListFragment = (PoemsListFragment) fragmentManager.findFragmentByTag(PoemsListFragment.TAG);
      SentenceListFragment sentenceListFragment = (SentenceListFragment) fragmentManager.findFragmentByTag(SentenceListFragment.TAG);

      // Each fragment is created with an empty Bundle only when the manager has none under its
      // tag, which avoids a second instance after the manager restores its fragments.
      if (oneFragment == null) {
        oneFragment = OnePoemFragment.newInstance(new Bundle());
        transaction.add(oneFragment, OnePoemFragment.TAG);
      }
      if (poemsListFragment == null) {
        poemsListFragment = PoemsListFragment.newInstance(new Bundle());
        transaction.add(poemsListFragment, PoemsListFragment.TAG);
      }
      if (sentenceListFragment == null) {
        sentenceListFragment = SentenceListFragment.newInstance(new Bundle());
        transaction.add(sentenceListFragment, SentenceListFragment.TAG);
      }

      fragments.add(oneFragment);
      fragments.add(poemsListFragment);
      fragments.add(sentenceListFragment);

      titles.add("一首");
      titles.add("诗文");
      titles.add("章句");

      tags.add(OnePoemFragment.TAG);
      tags.add(PoemsListFragment.TAG);
      tags.add(SentenceListFragment.TAG);

    }
    // Books pages: OneArticleFragment at 0 and BooksListFragment at 1. Only these two are appended
    // to the lists, so getCount is 2 for this type.
    if (type.equals(MainPagerAdapter.BOOKS_TYPE)) {

      OneArticleFragment oneArticleFragment = (OneArticleFragment) fragmentManager.findFragmentByTag(OneArticleFragment.TAG);
      BooksListFragment booksListFragment = (BooksListFragment) fragmentManager.findFragmentByTag(BooksListFragment.TAG);
      BooksHotFragment booksHotFragment = (BooksHotFragment) fragmentManager.findFragmentByTag(BooksHotFragment.TAG);

      if (oneArticleFragment == null) {
        oneArticleFragment = OneArticleFragment.newInstance(new Bundle());
        transaction.add(oneArticleFragment, OneArticleFragment.TAG);
      }
      if (booksListFragment == null) {
        booksListFragment = BooksListFragment.newInstance(new Bundle());
        transaction.add(booksListFragment, BooksListFragment.TAG);
      }

      fragments.add(oneArticleFragment);
      fragments.add(booksListFragment);

      titles.add("一文");
      titles.add("典籍");

      tags.add(OneArticleFragment.TAG);
      tags.add(BooksListFragment.TAG);
    }
  }

  /**
   * Follows setupFragments: 3 for "poems", 2 for "books", 0 for any other type.
   */
  @Override public int getCount() {
    return fragments.size();
  }

  @Override public Fragment getItem(int position) {
    int temp = position > fragments.size() ? fragments.size() : position;
    return fragments.get(temp);
  }

  /**
   * Reads titles by the same index as getItem, which relies on the lists staying parallel.
   */
  @Override public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }
}
