/*
 * Runs a dictionary search screen. Tapping the toolbar search action reveals a search panel. The
 * floating button collapses the panel and then hands the typed text and the chosen type (汉字 or 拼音)
 * to the presenter, which queries through dbHelper. Results come back through showItems, which
 * shows either an empty message or a fresh HanziAdapter. Tapping a row adds or removes a favourite
 * depending on the row view's activated state. The presenter answers through showState, which
 * updates the row stored in selectedPosition, so that position must be recorded before the
 * presenter is called.
 */
package app.jalmeto.com.poems.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.adapter.HanziAdapter;
import app.jalmeto.com.poems.main.cache.FavoriteSearchPresenter;
import app.jalmeto.com.poems.main.view.ItemListView;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 字典
 */
public class DictionaryActivity extends BaseActivity
    implements BaseRecyclerAdapter.OnItemClickListener, ItemListView {
  Toolbar toolbar;
  RelativeLayout rootLayout;
  FrameLayout searchPanel;
  ImageView statusBarImage;
  TextView emptyView;
  EditText searchInput;
  RadioGroup searchTypeGroup;
  FloatingActionButton fab;
  RecyclerView recyclerView;

  private HanziAdapter adapter;
  private List<CharacterItem> items;
  private FavoriteSearchPresenter presenter;

  private String searchText;
  /**
   * Query type passed to the presenter; stays 汉字 until the radio group switches it.
   */
  private String searchType = "汉字";
  /**
   * Row of the last tapped item, -1 until the first tap; showState reads it to know which row to
   * update.
   */
  private int selectedPosition = -1;

  public static void start(Context context) {
    Intent intent = new Intent(context, DictionaryActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dictionary);
    // Runs before any search can start, because doSearch passes dbHelper to the presenter; it is
    // paired with closeDatabase in onDestroy.
    openHanziDatabase();
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    rootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
    searchPanel = (FrameLayout) findViewById(R.id.ll_search);
    statusBarImage = (ImageView) findViewById(R.id.iv_status_bar);
    emptyView = (TextView) findViewById(R.id.tv_empty);
    searchInput = (EditText) findViewById(R.id.et_search_content);
    searchTypeGroup = (RadioGroup) findViewById(R.id.rg_search_type_menu);
    fab = (FloatingActionButton) findViewById(R.id.fab);
    recyclerView = (RecyclerView) findViewById(R.id.rv_list);
    initToolbar();
    initSearch();
  }

  /**
   * Only toggles clickability, so the button still looks the same while it ignores taps.
   */
  private void setFabEnabled(boolean enabled) {
    fab.setClickable(enabled);
  }

  private void setSearchMenuVisible(boolean visible) {
    MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
    item.setVisible(visible);
  }

  private void initToolbar() {
    // Stretches the placeholder image to the real status bar height so the toolbar sits just below
    // the status bar.
    statusBarImage.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
    toolbar.setTitle("古汉语字典");
    toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    toolbar.inflateMenu(R.menu.activity_search);
    // The search action starts hidden; it is shown only after a search is submitted and hidden
    // again whenever the panel opens.
    setSearchMenuVisible(false);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search) {
          showSearchPanel();
        }
        return true;
      }
    });

    // On versions before Lollipop the navigation icon and the first menu item's icon are tinted by
    // hand with the title colour.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      toolbar.getNavigationIcon().setColorFilter(
          getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
      toolbar.getMenu().getItem(0).getIcon().setColorFilter(
          getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
    }
  }

  private void initSearch() {
    items = new ArrayList<>();
    // A span count of 1 makes the grid a single-column list.
    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
    presenter = new FavoriteSearchPresenter(this);

    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (StringUtils.isEmpty(searchInput.getText().toString())) {
          ToastUtils.show(DictionaryActivity.this, "请输入检索内容");
        } else {
          submitSearch();
        }
      }
    });

    searchTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any other checked id leaves both searchType and the hint unchanged.
        switch (i) {
          case R.id.rb_search_menu_hanzi:
            searchType = "汉字";
            searchInput.setHint("请输入汉字");
            break;
          case R.id.rb_search_menu_pinyin:
            searchType = "拼音";
            searchInput.setHint("请输入拼音");
            break;
          default:
            break;
        }
      }
    });
  }

  private void doSearch() {
    // Skips the query when either the captured text or the type is empty.
    if (!StringUtils.isEmpty(searchText) && !StringUtils.isEmpty(searchType)) {
      presenter.searchFavorites(this, dbHelper, searchText, searchType);
    }
  }

  @Override
  protected void onDestroy() {
    closeDatabase();
    super.onDestroy();
  }

  private void showSearchPanel() {
    searchPanel.setVisibility(View.VISIBLE);
    setSearchMenuVisible(false);
    WindowManager wm = this.getWindowManager();
    // The reveal grows from the top-right corner (x = display width, y = 0) out to 1.5 times the
    // display height. On a 1080×1920 display the centre is (1080, 0) and the final radius is 2880.
    int startX = wm.getDefaultDisplay().getWidth();
    int endY = wm.getDefaultDisplay().getHeight();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final Animator circularReveal = ViewAnimationUtils.createCircularReveal(searchPanel, startX, 0, 0, endY * 3 / 2);
      circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
      // The button becomes clickable and the input takes focus only when this one-second animation
      // ends.
      circularReveal.setDuration(1000);
      circularReveal.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          setFabEnabled(true);
          searchInput.requestFocus();
        }
      });
      circularReveal.start();
    } else {
      setFabEnabled(true);
      searchInput.requestFocus();
    }
  }

  private void submitSearch() {
    // Stops further taps from starting a second hide animation during the one-second collapse;
    // showSearchPanel makes the button clickable again.
    setFabEnabled(false);
    // Captures the text now, because doSearch runs later, after the animation, and reads
    // searchText rather than the input.
    searchText = searchInput.getText().toString();
    hideKeyboard();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Reverses the reveal: the panel shrinks from its centre, starting at a radius of 1.5 times
      // its height and ending at 0. For a 1080×600 panel the centre is (540, 300) and the starting
      // radius is 900.
      int startX = searchPanel.getWidth() / 2;
      int startY = searchPanel.getHeight() / 2;
      int endR = searchPanel.getHeight() * 3/2;
      Animator animator = ViewAnimationUtils.createCircularReveal(searchPanel, startX, startY, endR, 0);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.setDuration(1000);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          searchPanel.setVisibility(View.GONE);
          setSearchMenuVisible(true);
          searchInput.clearFocus();
          // The query starts only after the panel is gone and the search action is visible again.
          doSearch();
        }
      });
      animator.start();
    } else {
      searchPanel.setVisibility(View.GONE);
      setSearchMenuVisible(true);
      searchInput.clearFocus();
      doSearch();
    }
  }

  private void hideKeyboard() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(
        getWindow().getDecorView().getWindowToken(), 0);
  }

  @Override
  public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
    // Stored before calling the presenter, because showState only learns whether the operation
    // worked, not which row it was for.
    selectedPosition = position;
    // An activated row is treated as already a favourite and gets removed; any other row is added
    // and an analytics event is logged.
    if (view.isActivated()) {
      presenter.removeFavorite(this, this.adapter.getItem(position));
    } else {
      UmengAnalytics.onEvent(this, "um_039");
      presenter.addFavorite(this, this.adapter.getItem(position));
    }
  }

  @Override
  public void showItems(List<CharacterItem> items) {
    LoadingDialog.dismiss();

    // An empty result hides the list but keeps the previous items and adapter.
    if (items.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      this.items = items;
      // A new adapter is built for every non-empty result, so earlier row positions, including
      // selectedPosition, refer to the old list.
      adapter = new HanziAdapter(R.layout.item_activity_dictionary_hanzi, this.items);
      adapter.setOnItemClickListener(this);
      recyclerView.setAdapter(adapter);
    }
  }

  @Override
  public void showState(boolean add, boolean result) {
    LoadingDialog.dismiss();
    String msg;
    // On success the item's selected flag is flipped and only that row is rebound; on failure the
    // item is untouched and only the toast reports it.
    if (add) {
      msg = result ? "收藏成功" : "收藏失败";
      if (result) {
        adapter.getItem(selectedPosition).setSelected(true);
        adapter.notifyItemChanged(selectedPosition);
      }
    } else {
      msg = result ? "取消收藏成功" : "取消收藏失败";
      if (result) {
        adapter.getItem(selectedPosition).setSelected(false);
        adapter.notifyItemChanged(selectedPosition);
      }
    }
    ToastUtils.show(this, msg);
  }
}
