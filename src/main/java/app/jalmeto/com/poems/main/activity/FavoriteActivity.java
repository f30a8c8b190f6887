/*
 * Shows the favourites screen: a toolbar whose back arrow finishes the activity, above a ViewPager
 * of fragments from HomePagerAdapter linked to a TabLayout. The activity listens for page changes,
 * but all three callbacks are empty.
 */
package app.jalmeto.com.poems.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.adapter.HomePagerAdapter;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.zengpu.com.utilskit.utils.StatusBarUtils;

import com.google.android.material.tabs.TabLayout;

public class FavoriteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
  Toolbar toolbar;
  ImageView statusBarImage;
  ViewPager viewPager;
  TabLayout tabLayout;

  private HomePagerAdapter pagerAdapter;

  public static void start(Context context) {
    Intent intent = new Intent(context, FavoriteActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_favorite);
    initToolbar();
    initViewPager();
  }

  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    statusBarImage = (ImageView) findViewById(R.id.iv_status_bar);
    // Sizes the placeholder image to the status bar height so the toolbar lands just below it.
    statusBarImage.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
    toolbar.setTitle("收藏");
    toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    // Before Lollipop the back icon is tinted by hand with the title colour.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      toolbar.getNavigationIcon().setColorFilter(
          getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
    }
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  private void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.favorite_viewpager);
    tabLayout = (TabLayout) findViewById(R.id.tabs);
    pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
    // Pager and tabs are wired only when the adapter has pages; with zero pages both are left
    // without an adapter.
    if (pagerAdapter.getCount() > 0) {
      viewPager.setAdapter(pagerAdapter);
      viewPager.setCurrentItem(0);
      // Setting the limit to the page count keeps every page alive, so switching tabs does not
      // rebuild fragments.
      viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
      viewPager.addOnPageChangeListener(this);
      // The tabs are built from the pager's adapter and follow its selection in both directions.
      tabLayout.setupWithViewPager(viewPager);
    }
  }

  /**
   * Registered through addOnPageChangeListener but takes no action; the same holds for the two
   * callbacks below.
   */
  @Override
  public void onPageSelected(int i) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }
}
