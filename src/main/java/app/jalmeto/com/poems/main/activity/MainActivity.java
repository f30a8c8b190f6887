/*
 * Runs the app's main screen: a toolbar tied to a navigation drawer, two ViewPagers (poems and
 * books) that take turns driving one TabLayout, and a floating action menu that opens over a
 * dimming overlay. Drawer header clicks, FAB clicks and the overlay all go through onClick, which
 * switches tabs or starts other activities. The menu slides off screen or back based on EventBus
 * scroll events and on which page is selected. Two flags keep those slides in step: fabMenuHidden
 * is flipped only when a slide ends, and fabMenuAnimating blocks a new slide while one is running.
 * onCreate must run initViews after setContentView, and the views must be bound before switchTab
 * reads them.
 */
package app.jalmeto.com.poems.main.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.donate.DonateActivity;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.adapter.CategoryPagerAdapter;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.event.ScrollEvent;
import app.jalmeto.com.poems.main.event.StateEvent;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.poems.model.item.ItemIndex;
import app.jalmeto.com.poems.screenlocker.activity.LockScreenSettingActivity;
import app.zengpu.com.utilskit.utils.AppUtils;
import app.zengpu.com.utilskit.utils.DateUtils;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.tbruyelle.rxpermissions2.Permission;

import io.reactivex.functions.Consumer;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "MainActivity";

    /**
     * Scroll distance from ScrollEvent.getDy(), compared by absolute value; any larger distance
     * hides the menu.
     */
    private static final int SCROLL_COMPLETED_DISTANCE = 400;

    /**
     * Velocity limit for hiding and showing. Hiding needs a velocity strictly above it and showing
     * needs one strictly below it, so a velocity of exactly 3000 with a small distance changes
     * nothing.
     */
    private static final int SCROLL_COMPLETED_VELOCITY = 3000;

    /**
     * Holds TYPE_POEMS or TYPE_BOOKS once switchTab has run, and stays null before that;
     * getPageName and getCurrentPageName branch on it.
     */
    private String selectedTab;

    private FloatingActionsMenu fabMenu;
    private FloatingActionButton searchFab;
    private FloatingActionButton filterFab;
    private AddFloatingActionButton addFab;

    private ImageView overlayLayer;

    /**
     * Reflects the menu's position only after a slide finishes, because animateFabMenu flips it in
     * onAnimationEnd.
     */
    private boolean fabMenuHidden = false;

    /**
     * True from the start of a slide until its end; scrollEvent and onPageSelected check it so
     * they don't stack a second slide onto a running one.
     */
    private boolean fabMenuAnimating = false;

    /**
     * translationY in pixels for the hidden menu; sliding from 0 to this value moves it down and
     * off screen.
     */
    private float fabTranslation = 800;

    /**
     * Starts fully opaque and is replaced by the saved value in onCreate, before setupToolbar
     * applies it.
     */
    private float toolbarAlpha = 1;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private ImageView headLogo;

    private ViewPager poemPager;
    private ViewPager bookPager;
    private TabLayout tabLayout;

    private CategoryPagerAdapter poemAdapter;
    private CategoryPagerAdapter bookAdapter;

    /**
     * Time of the first back press in a double-press exit; 0 means no press is pending.
     */
    private long lastBackPressTime = 0;

    /**
     * Only below Lollipop: tints both mini FAB icons with the title color using SRC_IN, which
     * keeps each icon's shape and replaces its color. It also styles the label TextViews that are
     * kept in each button's tag under fab_label.
     */
    private void setupFabIcons() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable search = getResources().getDrawable(R.drawable.ic_search_black_24dp);
            Drawable filter = getResources().getDrawable(R.drawable.ic_filter_list_black_24dp);

            int color = getResources().getColor(R.color.color_poem_title);
            search.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            filter.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            searchFab.setIconDrawable(search);
            filterFab.setIconDrawable(filter);

            TextView tvSearch = (TextView) searchFab.getTag(R.id.fab_label);
            TextView tvFilter = (TextView) filterFab.getTag(R.id.fab_label);

            tvSearch.setTextAppearance(this, R.style.menu_labels_style);
            tvFilter.setTextAppearance(this, R.style.menu_labels_style);
        }
    }

    /**
     * Makes the overlay visible first so the reveal has a view to draw. On API 21 and up it dims
     * the overlay and grows a circle from its bottom-right corner, with a radius from 0 to 1.5
     * times its height (a height of 1920 gives 2880) over 500 ms. The menu expands only when the
     * reveal ends, and clicks are blocked until then. Older versions just expand the menu over the
     * visible overlay.
     */
    private void revealFabMenu() {
        overlayLayer.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 21) {
            setFabClickable(false);
            overlayLayer.setBackgroundColor(getResources().getColor(R.color.color_44000000));
            Animator anim = ViewAnimationUtils.createCircularReveal(overlayLayer, overlayLayer.getWidth(),
                    overlayLayer.getHeight(), 0,
                    3 * overlayLayer.getHeight() / 2);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setFabClickable(true);
                    fabMenu.toggle();
                }
            });
            anim.start();
        } else {
            fabMenu.toggle();
        }
    }

    /**
     * Reverses revealFabMenu: the menu collapses at once, then the circle shrinks from 1.5 times
     * the height to 0. The overlay becomes GONE and clicks come back only when that shrink ends.
     */
    private void concealFabMenu() {
        fabMenu.toggle();
        if (Build.VERSION.SDK_INT >= 21) {
            setFabClickable(false);
            Animator anim = ViewAnimationUtils.createCircularReveal(overlayLayer, overlayLayer.getWidth(),
                    overlayLayer.getHeight(), 3 * overlayLayer.getHeight() / 2, 0);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    overlayLayer.setVisibility(View.GONE);
                    setFabClickable(true);
                }
            });
            anim.start();
        } else {
            overlayLayer.setVisibility(View.GONE);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Picks the direction from the sign of end minus start. A positive distance hides the menu and
     * is run only if it is not hidden yet; a negative one shows it and is run only if it is
     * hidden; 0 does nothing. For example, (0, 800) while visible slides down 800 px over 300 ms
     * and then sets fabMenuHidden to true.
     */
    private void animateFabMenu(View v, float start, float end) {
        float distance = end - start;
        boolean hiding = !fabMenuHidden && distance > 0f;
        boolean showing = fabMenuHidden && distance < 0f;

        if (hiding | showing) {
            setFabClickable(false);

            fabMenuAnimating = true;
            ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(v, "translationY", start, end);
            moveAnimator.setDuration(300);
            moveAnimator.start();
            moveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // 动画结束时将menu的隐藏状态取反
                    fabMenuHidden = !fabMenuHidden;
                    fabMenuAnimating = false;
                    setFabClickable(true);

                    LogUtils.debug(TAG, "onAnimationEnd isFabMenuHidden is : " + fabMenuHidden);
                    LogUtils.debug(TAG, "onAnimationEnd isFabMenuAnimating is : " + fabMenuAnimating);
                }
            });
        }
    }

    /**
     * Shows the chosen pager, hides the other one and rebinds the shared TabLayout to the visible
     * pager. It then syncs the menu to that pager's current page, which keeps the position it had
     * before the switch. Any other type only updates selectedTab.
     */
    private void switchTab(String tabType) {
        selectedTab = tabType;
        if (tabType.equals(CategoryPagerAdapter.TYPE_POEMS)) {
            poemPager.setVisibility(View.VISIBLE);
            bookPager.setVisibility(View.GONE);
            tabLayout.setupWithViewPager(poemPager);
            toolbar.setTitle("诗文");
            updateFabForPage(poemPager.getCurrentItem());
        }

        if (tabType.equals(CategoryPagerAdapter.TYPE_BOOKS)) {
            poemPager.setVisibility(View.GONE);
            bookPager.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(bookPager);
            toolbar.setTitle("典籍");
            updateFabForPage(bookPager.getCurrentItem());
        }
    }

    /**
     * The overlay is included so that a tap on it during a reveal or conceal can't start another
     * concealFabMenu.
     */
    private void setFabClickable(boolean clickable) {
        addFab.setClickable(clickable);
        searchFab.setClickable(clickable);
        filterFab.setClickable(clickable);
        overlayLayer.setClickable(clickable);
    }

    /**
     * Returns the fragment tag at the position in the adapter for the active tab, and null when no
     * tab is selected.
     */
    private String getPageName(int position) {
        if (selectedTab.equals(CategoryPagerAdapter.TYPE_POEMS)) {
            return poemAdapter.getFragmentTag(position);
        } else if (selectedTab.equals(CategoryPagerAdapter.TYPE_BOOKS)) {
            return bookAdapter.getFragmentTag(position);
        }
        return null;
    }

    /**
     * The menu belongs only on the three list pages. On those pages a hidden menu slides back in;
     * on any other page a visible menu slides out. If the menu is already where it should be,
     * nothing happens.
     */
    private void updateFabForPage(int position) {
        String pageName = getPageName(position);
        boolean needShowFab = pageName.equals("PoemsListFragment") | pageName.equals("SentenceListFragment");
        needShowFab |= pageName.equals("BooksListFragment");

        if (needShowFab) {
            if (fabMenuHidden) {
                animateFabMenu(fabMenu, fabTranslation, 0);
            }
        } else {
            if (!fabMenuHidden) {
                animateFabMenu(fabMenu, 0, fabTranslation);
            }
        }
    }

    /**
     * The order matters. The drawer toggle needs the toolbar, and switchTab reads the pagers, the
     * adapters and the FAB views, so it must run last.
     */
    private void initViews() {
        setupToolbar();
        setupDrawer();
        setupFab();
        setupViewPagers();
        switchTab(CategoryPagerAdapter.TYPE_POEMS);
    }

    /**
     * Applies the restored toolbarAlpha. It also sets the app bar's top margin to the status bar
     * height so the bar starts below the status bar.
     */
    private void setupToolbar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("诗文");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setAlpha(toolbarAlpha);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight(this);
    }

    /**
     * The navigation entries are views inside header 0, not menu items, so each one gets this
     * activity as its click listener and onClick tells them apart by id.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        ((NavigationMenuView) navigationView.getChildAt(0)).setVerticalScrollBarEnabled(false);

        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_version)).setText("v" + AppUtils.getVersionName(this));

        headLogo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_head_logo);
        // The logo variant follows the night-mode setting read when the drawer is built.
        headLogo.setImageResource(SettingPrefs.isNightMode() ?
                R.mipmap.ic_gsw_white : R.mipmap.ic_gsw_black);

        navigationView.getHeaderView(0).findViewById(R.id.nav_poems).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_books).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_favorities).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_lockscreen).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_dict).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_seting).setOnClickListener(this);
        navigationView.getHeaderView(0).findViewById(R.id.nav_help).setOnClickListener(this);

        // donate
        navigationView.getHeaderView(0).findViewById(R.id.nav_donate).setOnClickListener(this);

        // 2019-01-18
        Date date = new Date(119, 0, 18);
        LogUtils.error("donate", "isAfterDateAt " + DateUtils.isExpired(date));
        // The donate entry shows only when DateUtils.isExpired reports the fixed date as passed;
        // otherwise it is GONE.
        navigationView.getHeaderView(0).findViewById(R.id.nav_donate).setVisibility(DateUtils.isExpired(date) ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapters are created only when they are null, so running this again keeps the existing ones.
     * A pager is bound only if its adapter has pages. Its offscreen limit equals the page count,
     * so every page stays alive. This activity listens to page changes on both pagers.
     */
    private void setupViewPagers() {
        // poem view pager
        poemPager = (ViewPager) findViewById(R.id.poem_viewpager);
        bookPager = (ViewPager) findViewById(R.id.book_viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        if (poemAdapter == null) {
            poemAdapter = new CategoryPagerAdapter(getSupportFragmentManager(),
                    CategoryPagerAdapter.TYPE_POEMS);
        }
        if (bookAdapter == null) {
            bookAdapter = new CategoryPagerAdapter(getSupportFragmentManager(),
                    CategoryPagerAdapter.TYPE_BOOKS);
        }

        if (poemAdapter.getCount() > 0) {
            poemPager.setAdapter(poemAdapter);
            poemPager.setCurrentItem(0);
            poemPager.setOffscreenPageLimit(poemAdapter.getCount());

            poemPager.addOnPageChangeListener(this);
        }

        if (bookAdapter.getCount() > 0) {
            bookPager.setAdapter(bookAdapter);
            bookPager.setCurrentItem(0);
            bookPager.setOffscreenPageLimit(bookAdapter.getCount());

            bookPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Same lookup as getPageName, but for the active pager's current item; the result is passed to
     * the search and filter screens.
     */
    private String getCurrentPageName() {
        if (selectedTab.equals(CategoryPagerAdapter.TYPE_POEMS)) {
            return poemAdapter.getFragmentTag(poemPager.getCurrentItem());
        } else if (selectedTab.equals(CategoryPagerAdapter.TYPE_BOOKS)) {
            return bookAdapter.getFragmentTag(bookPager.getCurrentItem());
        }
        return null;
    }

    /**
     * The menu's main button is not looked up by id. It is the first child of type
     * AddFloatingActionButton, which gets the shared click listener; scanning stops at that first
     * match.
     */
    private void setupFab() {
        fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_action_menu);
        searchFab = (FloatingActionButton) findViewById(R.id.fab_action_search);
        filterFab = (FloatingActionButton) findViewById(R.id.fab_action_filter);
        searchFab.setSize(FloatingActionButton.SIZE_MINI);
        filterFab.setSize(FloatingActionButton.SIZE_MINI);
        setupFabIcons();
        searchFab.setOnClickListener(this);
        filterFab.setOnClickListener(this);

        for (int i = 0; i < fabMenu.getChildCount(); i++) {
            if (fabMenu.getChildAt(i) instanceof AddFloatingActionButton) {
                addFab = ((AddFloatingActionButton) fabMenu.getChildAt(i));
                addFab.setOnClickListener(this);
                break;
            }
        }

        overlayLayer = (ImageView) findViewById(R.id.iv_layer);
        overlayLayer.setOnClickListener(this);
    }

    /**
     * Page changes that arrive during a slide are dropped, so the menu stays where that slide
     * leaves it until the next page selection or scroll event.
     */
    @Override
    public void onPageSelected(int position) {
        if (!fabMenuAnimating) {
            updateFabForPage(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 down to minus the collapse range, so alpha falls as the bar
        // collapses. With a toolbar 168 px high, an offset of -84 gives 0.5 and -168 gives 0.
        float alpha = (1 + verticalOffset / ((float) toolbar.getMeasuredHeight()));
        toolbar.setAlpha(alpha);

        ItemIndex index = new ItemIndex(verticalOffset);
        // Sends the raw offset to other EventBus subscribers wrapped in an ItemIndex.
        EventBus.getDefault().post(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets the app-wide night mode from the event's success flag, recreates this activity so it
     * takes effect, then starts SettingSystemActivity.
     */
    @Subscribe
    public void nightModeEvent(StateEvent event) {
        AppCompatDelegate.setDefaultNightMode(event.isSuccess() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        recreate();
        SettingSystemActivity.start(this);
    }

    /**
     * Back first closes an open drawer. Otherwise a first press stores the time and shows a
     * prompt, and a second press within 2000 ms exits. Resetting the time to 0 means the next
     * visit again needs two presses.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(this, "再按一次退出古诗文");
            } else {
                lastBackPressTime = 0;
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The main FAB is recognized by its type because it was found by scanning rather than by
        // id; its expanded state decides between open and close.
        if (view instanceof AddFloatingActionButton) {
            if (fabMenu.isExpanded()) {
                concealFabMenu();
            } else {
                revealFabMenu();
            }
        } else {
            switch (view.getId()) {
                case R.id.nav_poems:
                    UmengAnalytics.onEvent(this, "um_001");
                    drawerLayout.closeDrawer(Gravity.START);

                    // Tapping the tab that is already shown only closes the drawer, so switchTab
                    // is not rerun.
                    if (!selectedTab.equals(CategoryPagerAdapter.TYPE_POEMS)) {
                        switchTab(CategoryPagerAdapter.TYPE_POEMS);
                    }
                    break;
                case R.id.nav_books:
                    drawerLayout.closeDrawer(Gravity.START);
                    UmengAnalytics.onEvent(this, "um_002");

                    if (!selectedTab.equals(CategoryPagerAdapter.TYPE_BOOKS)) {
                        switchTab(CategoryPagerAdapter.TYPE_BOOKS);
                    }
                    break;
                case R.id.nav_favorities:
                    UmengAnalytics.onEvent(this, "um_003");
                    drawerLayout.closeDrawer(Gravity.START);
                    FavoriteActivity.start(this);
                    break;
                case R.id.nav_dict:
                    UmengAnalytics.onEvent(this, "um_004");
                    drawerLayout.closeDrawer(Gravity.START);
                    DictionaryActivity.start(this);
                    break;
                case R.id.nav_seting:
                    UmengAnalytics.onEvent(this, "um_005");
                    drawerLayout.closeDrawer(Gravity.START);
                    SettingSystemActivity.start(this);
                    break;
                case R.id.nav_help:
                    drawerLayout.closeDrawer(Gravity.START);
                    IndicatorActivity.start(this);
                    break;
                case R.id.nav_donate:
                    drawerLayout.closeDrawer(Gravity.START);
                    DonateActivity.start(this);
                    break;
                case R.id.fab_action_search:
                    UmengAnalytics.onEvent(this, "um_005_2");
                    // The page name is read before concealFabMenu, while the active page is
                    // unchanged.
                    SearchActivity.start(this, getCurrentPageName());
                    concealFabMenu();
                    break;
                case R.id.nav_lockscreen:
                    drawerLayout.closeDrawer(Gravity.START);
                    LockScreenSettingActivity.start(this);
                    break;
                case R.id.fab_action_filter:
                    UmengAnalytics.onEvent(this, "um_005_1");
                    concealFabMenu();
                    FilterActivity.start(this, getCurrentPageName());
                    break;
                // A tap on the dimmed overlay closes the menu, the same as the main button does
                // when expanded.
                case R.id.iv_layer:
                    concealFabMenu();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initViews so that setupToolbar applies the saved alpha instead of 1.
        if (savedInstanceState != null) {
            toolbarAlpha = savedInstanceState.getFloat("toolbarAlpha");
        }

        setContentView(R.layout.activity_main);
        SettingPrefs.setFirstLaunch(false);
        // Registering here and unregistering in onDestroy keeps the night-mode and scroll
        // subscribers active for the whole life of the activity.
        EventBus.getDefault().register(this);

        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Asks for the phone-state and storage permissions; the callback reads each grant result
        // into a local and takes no further action.
        askPermissions(permissions, new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                boolean isGrant = permission.granted;
            }
        });

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offset listener is attached only while the activity is resumed; onResume adds it
        // back.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the toolbar's current alpha only once the toolbar has been bound, so onCreate can
        // restore it.
        if (toolbar != null) {
            outState.putFloat("toolbarAlpha", toolbar.getAlpha());
        }
    }

    @Subscribe
    public void scrollEvent(ScrollEvent event) {

        LogUtils.debug(TAG, "event.getDy() is : " + event.getDy());
        LogUtils.debug(TAG, "event.getVelocity() is : " + event.getVelocity());
        // Hides the visible menu when the distance or the velocity goes over its limit. Velocity
        // is compared without abs, so a negative velocity never counts as fast. For example, dy
        // -500 gives 500 > 400 and starts a hide.
        if ((Math.abs(event.getDy()) > SCROLL_COMPLETED_DISTANCE || event.getVelocity() > SCROLL_COMPLETED_VELOCITY)
                && !fabMenuAnimating
                && !fabMenuHidden
                ) {
            animateFabMenu(fabMenu, 0, fabTranslation);
        }

        // Shows a hidden menu on a short, slow scroll, such as dy 100 at velocity 1000. This test
        // can't pass for the same event that passed the hide test, because the two conditions are
        // opposites.
        if (Math.abs(event.getDy()) <= SCROLL_COMPLETED_DISTANCE
                && event.getVelocity() < SCROLL_COMPLETED_VELOCITY
                && !fabMenuAnimating
                && fabMenuHidden) {
            animateFabMenu(fabMenu, fabTranslation, 0);
        }
    }

}
