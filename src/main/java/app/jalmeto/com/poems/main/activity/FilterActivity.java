/*
 * Runs a filter screen whose content depends on a tag string passed in the launching Intent, which
 * names one of three list screens. setupFilters fills up to three single-choice grids from
 * string-array resources, preselects entries from the values stored in FilterPrefs, and copies
 * each tapped entry into a result TextView. For the books and sentences tags, the first grid
 * drives the second: entry 0 hides the second group, and entry n loads sub-array n - 1 into one
 * shared adapter. The FAB writes the result texts back to FilterPrefs for the matching tag, posts
 * a MessageEvent carrying the tag on the default EventBus, and closes the screen.
 */
package app.jalmeto.com.poems.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.FilterPrefs;
import app.jalmeto.com.poems.main.event.MessageEvent;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.utils.StringUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that edits one list's filter settings, chosen by the tag extra. The result TextViews hold
 * the pending choices until the FAB saves them.
 */
public class FilterActivity extends BaseActivity {

    /**
     * Read once in onCreate and compared with equals in setupFilters and the FAB listener, so it
     * must be non-null before those run; start() always supplies it.
     */
    private String tag;

    /**
     * Bound in onCreate before any setup method runs. group2 and group3 are shown or hidden per
     * tag, and result1 to result3 hold the texts the FAB saves.
     */
    Toolbar toolbar;
    ImageView statusBarImage;
    LinearLayout group1;
    LinearLayout group2;
    LinearLayout group3;
    TextView label1;
    TextView result1;
    TextView label2;
    TextView result2;
    TextView label3;
    TextView result3;
    GridView gridItems1;
    GridView gridItems2;
    GridView gridItems3;
    FloatingActionButton fab;

    /**
     * Backs each grid with a String array. getItem returns the string itself, which is why the
     * click listeners can cast it to String.
     */
    public static class FilterAdapter extends BaseAdapter {

        private Context context;
        private String[] items;

        public FilterAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        public String textAt(int position) {
            return items[position];
        }

        /**
         * Swaps the backing array in place and notifies the grid to redraw. This lets the books
         * and sentences screens reuse one adapter for the second grid instead of creating a new
         * one on every tap.
         */
        public void setItems(String[] items) {
            this.items = null;
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Tracks whichever array setItems last installed.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return textAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the arrays carry no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new row is inflated only when the grid has no recycled view,
            // and its holder is stored in the view tag. Recycled rows reuse that holder, so
            // findViewById runs once per row view instead of once per bind.
            FilterActivity.FilterAdapter.ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new FilterActivity.FilterAdapter.ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_filter_gridiew, null);
                holder.label = view.findViewById(R.id.tv_filter_item);
                view.setTag(holder);
            } else {
                holder = (FilterActivity.FilterAdapter.ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.label.setText(items[position]);
            return view;
        }

        /**
         * Caches the row's label so rebinding only sets text.
         */
        private class ViewHolder {
            TextView label;
        }
    }

    /**
     * Shown entry point that sets the tag extra. A tag other than the three checked strings leaves
     * every grid unconfigured, yet the FAB still posts an event for it.
     */
    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Must be read before setupFilters and setupFab, which branch on it.
        tag = getIntent().getStringExtra("tag");
        LogUtils.error("filter", "tag " + tag);
        toolbar = findViewById(R.id.toolbar);
        statusBarImage = findViewById(R.id.iv_status_bar);
        group1 = findViewById(R.id.ll_filter_group_1);
        group2 = findViewById(R.id.ll_filter_group_2);
        group3 = findViewById(R.id.ll_filter_group_3);
        label1 = findViewById(R.id.tv_filter_1);
        result1 = findViewById(R.id.tv_filter_1_result);
        label2 = findViewById(R.id.tv_filter_2);
        result2 = findViewById(R.id.tv_filter_2_result);
        label3 = findViewById(R.id.tv_filter_3);
        result3 = findViewById(R.id.tv_filter_3_result);
        gridItems1 = findViewById(R.id.gv_filter_items_1);
        gridItems2 = findViewById(R.id.gv_filter_items_2);
        gridItems3 = findViewById(R.id.gv_filter_items_3);
        fab = findViewById(R.id.fab);
        // All views must be bound first, because the three setup calls dereference the fields
        // directly.
        setupToolbar();
        setupFilters();
        setupFab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupToolbar() {
        // Sizes the status-bar spacer image to the height StatusBarUtils reports for this window.
        statusBarImage.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        toolbar.setTitle("筛选");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Below API 21 the navigation icon is tinted by hand with SRC_IN, using the same color as
        // the title.
        if (Build.VERSION.SDK_INT < 21) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation closes the screen without touching FilterPrefs, so unsaved
                // choices are dropped.
                finish();
            }
        });
    }

    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shape grid's result goes to setPoemAuthor and the subject grid's to
                // setPoemType, matching the getters setupFilters reads, so saved values round-trip
                // to the same grids.
                if (tag.equals("PoemsListFragment")) {
                    FilterPrefs.setPoemCategory(result1.getText().toString());
                    FilterPrefs.setPoemAuthor(result2.getText().toString());
                    FilterPrefs.setPoemType(result3.getText().toString());
                }
                if (tag.equals("BooksListFragment")) {
                    // The second result gets a trailing 类 unless the first result equals the
                    // literal 不限. For example, results "A" and "B" save the type "B类", and
                    // setupFilters removes every 类 before looking the value up again.
                    FilterPrefs.setBookSort(result1.getText().toString());
                    String type = result2.getText().toString();
                    if (!result1.getText().toString().equals("不限")) {
                        type += "类";
                    }
                    FilterPrefs.setBookType(type);
                }
                if (tag.equals("SentenceListFragment")) {
                    FilterPrefs.setSentenceCategory(result1.getText().toString());
                    FilterPrefs.setSentenceType(result2.getText().toString());
                }
                // Posted only after the prefs are written, so subscribers that react to the tag
                // can read the new values. It is posted for any tag, matched or not.
                EventBus.getDefault().post(new MessageEvent(tag));
                finish();
            }
        });
    }

    private void setupFilters() {
        // Poems use three independent grids, so groups 2 and 3 are forced visible and no grid
        // changes another.
        if (tag.equals("PoemsListFragment")) {
            group2.setVisibility(View.VISIBLE);
            group3.setVisibility(View.VISIBLE);

            label1.setText("朝代：");
            label2.setText("形式：");
            label3.setText("主题：");

            String[] dynasty = getResources().getStringArray(R.array.poems_filter_c);
            String[] shape = getResources().getStringArray(R.array.poems_filter_x);
            String[] subject = getResources().getStringArray(R.array.poems_filter_t);

            gridItems1.setAdapter(new FilterActivity.FilterAdapter(this, dynasty));
            gridItems2.setAdapter(new FilterActivity.FilterAdapter(this, shape));
            gridItems3.setAdapter(new FilterActivity.FilterAdapter(this, subject));
            gridItems1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            gridItems2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            gridItems3.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            // An empty saved value checks index 0 through indexOfItem.
            gridItems1.setItemChecked(indexOfItem(dynasty, FilterPrefs.getPoemCategory()), true);
            gridItems2.setItemChecked(indexOfItem(shape, FilterPrefs.getPoemAuthor()), true);
            gridItems3.setItemChecked(indexOfItem(subject, FilterPrefs.getPoemType()), true);

            // When a saved value is empty, the result text shows the literal 不限 rather than the
            // checked grid entry's text.
            result1.setText(StringUtils.isEmpty(FilterPrefs.getPoemCategory()) ? "不限" : FilterPrefs.getPoemCategory());
            result2.setText(StringUtils.isEmpty(FilterPrefs.getPoemAuthor()) ? "不限" : FilterPrefs.getPoemAuthor());
            result3.setText(StringUtils.isEmpty(FilterPrefs.getPoemType()) ? "不限" : FilterPrefs.getPoemType());

            // Each tap checks the tapped cell and copies its text into that group's result.
            // Nothing is saved until the FAB is pressed.
            gridItems1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems1.setItemChecked(position, true);
                    result1.setText((String) gridItems1.getAdapter().getItem(position));
                }
            });
            gridItems2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems2.setItemChecked(position, true);
                    result2.setText((String) gridItems2.getAdapter().getItem(position));
                }
            });
            gridItems3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems3.setItemChecked(position, true);
                    result3.setText((String) gridItems3.getAdapter().getItem(position));
                }
            });
        }
        // Books use a two-level choice: top-level entry 0 has no sub-list, and entries 1 to 4 map
        // to s1 to s4 through subItems.
        if (tag.equals("BooksListFragment")) {
            String[] s1 = getResources().getStringArray(R.array.books_filter_type_1);
            String[] s2 = getResources().getStringArray(R.array.books_filter_type_2);
            String[] s3 = getResources().getStringArray(R.array.books_filter_type_3);
            String[] s4 = getResources().getStringArray(R.array.books_filter_type_4);
            final List<String[]> subItems = new ArrayList<>();
            subItems.add(s1);
            subItems.add(s2);
            subItems.add(s3);
            subItems.add(s4);
            // Both groups start hidden; group2 is shown again once the saved top-level choice is
            // known.
            group2.setVisibility(View.GONE);
            group3.setVisibility(View.GONE);
            label1.setText("部别：");
            label2.setText("类别：");

            String[] s = getResources().getStringArray(R.array.books_filter_type);
            gridItems1.setAdapter(new FilterActivity.FilterAdapter(this, s));
            gridItems1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            // posi comes from the saved sort. Result1 shows s[posi] rather than the raw pref, so
            // an empty pref displays s[0].
            int posi = indexOfItem(s, FilterPrefs.getBookSort());
            gridItems1.setItemChecked(posi, true);
            result1.setText(s[posi]);

            // The first top-level entry has no sub-list; entry n uses subItems[n - 1]
            final FilterAdapter adapter = new FilterAdapter(this, subItems.get(Math.max(0, posi - 1)));
            // The adapter is final so the first grid's listener can swap its items. With Math.max,
            // a posi of 0 also loads subItems[0], but group2 stays hidden in that case.
            gridItems2.setAdapter(adapter);
            gridItems2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            // Removes the suffix the FAB appends, so "B类" is matched as "B".
            String type = FilterPrefs.getBookType().replace("类", "");
            gridItems2.setItemChecked(indexOfItem(subItems.get(Math.max(0, posi - 1)), type), true);
            result2.setText(type);
            // For example, posi 0 hides group2, while posi 2 shows it with subItems[1].
            group2.setVisibility(posi == 0 ? View.GONE : View.VISIBLE);

            // Tapping entry 0 hides group2 and clears result2. Tapping entry 3 loads subItems[2],
            // checks its first cell and shows subItems[2][0], so result2 always matches a visible
            // cell or is empty.
            gridItems1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems1.setItemChecked(position, true);
                    result1.setText((String) gridItems1.getAdapter().getItem(position));
                    if (position == 0) {
                        group2.setVisibility(View.GONE);
                        result2.setText("");
                    } else {
                        group2.setVisibility(View.VISIBLE);
                        adapter.setItems(subItems.get(position - 1));
                        gridItems2.setItemChecked(0, true);
                        result2.setText((String) gridItems2.getAdapter().getItem(0));
                    }
                }
            });
            // Picks within the current sub-array only; the first grid is not affected.
            gridItems2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems2.setItemChecked(position, true);
                    result2.setText((String) gridItems2.getAdapter().getItem(position));
                }
            });
        }
        // Sentences follow the books scheme with eleven sub-arrays: top-level entry n above 0 maps
        // to subItems[n - 1].
        if (tag.equals("SentenceListFragment")) {
            String[] s1 = getResources().getStringArray(R.array.sentences_filter_t_1);
            String[] s2 = getResources().getStringArray(R.array.sentences_filter_t_2);
            String[] s3 = getResources().getStringArray(R.array.sentences_filter_t_3);
            String[] s4 = getResources().getStringArray(R.array.sentences_filter_t_4);
            String[] s5 = getResources().getStringArray(R.array.sentences_filter_t_5);
            String[] s6 = getResources().getStringArray(R.array.sentences_filter_t_6);
            String[] s7 = getResources().getStringArray(R.array.sentences_filter_t_7);
            String[] s8 = getResources().getStringArray(R.array.sentences_filter_t_8);
            String[] s9 = getResources().getStringArray(R.array.sentences_filter_t_9);
            String[] s10 = getResources().getStringArray(R.array.sentences_filter_t_10);
            String[] s11 = getResources().getStringArray(R.array.sentences_filter_t_11);
            final List<String[]> subItems = new ArrayList<>();
            subItems.add(s1);
            subItems.add(s2);
            subItems.add(s3);
            subItems.add(s4);
            subItems.add(s5);
            subItems.add(s6);
            subItems.add(s7);
            subItems.add(s8);
            subItems.add(s9);
            subItems.add(s10);
            subItems.add(s11);
            group2.setVisibility(View.GONE);
            group3.setVisibility(View.GONE);
            label1.setText("主题：");
            label2.setText("分类：");

            String[] s = getResources().getStringArray(R.array.sentences_filter_c);
            gridItems1.setAdapter(new FilterActivity.FilterAdapter(this, s));
            gridItems1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            int posi = indexOfItem(s, FilterPrefs.getSentenceCategory());
            gridItems1.setItemChecked(posi, true);
            // Unlike the books branch, both result texts take the raw saved values, so an empty
            // pref leaves the text empty even though index 0 is checked.
            result1.setText(FilterPrefs.getSentenceCategory());

            final FilterAdapter adapter = new FilterAdapter(this, subItems.get(Math.max(0, posi - 1)));
            gridItems2.setAdapter(adapter);
            gridItems2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            gridItems2.setItemChecked(indexOfItem(subItems.get(Math.max(0, posi - 1)), FilterPrefs.getSentenceType()), true);
            result2.setText(FilterPrefs.getSentenceType());
            // Same visibility rule as books: the first top-level entry shows no second group.
            group2.setVisibility(posi == 0 ? View.GONE : View.VISIBLE);

            // Same swap logic as the books listener, reading from the eleven sentence sub-arrays.
            gridItems1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems1.setItemChecked(position, true);
                    result1.setText((String) gridItems1.getAdapter().getItem(position));
                    if (position == 0) {
                        group2.setVisibility(View.GONE);
                        result2.setText("");
                    } else {
                        group2.setVisibility(View.VISIBLE);
                        adapter.setItems(subItems.get(position - 1));
                        gridItems2.setItemChecked(0, true);
                        result2.setText((String) gridItems2.getAdapter().getItem(0));
                    }
                }
            });
            // Updates only the second result and leaves the top-level choice as it is.
            gridItems2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    gridItems2.setItemChecked(position, true);
                    result2.setText((String) gridItems2.getAdapter().getItem(position));
                }
            });
        }
    }

    // An empty saved value selects the first entry
    private int indexOfItem(String[] array, String item) {
        // Arrays.asList gives a list view so List.indexOf can search it. A non-empty value that is
        // absent from the array yields -1, and callers pass that on to setItemChecked and
        // Math.max.
        List<String> list = Arrays.asList(array);
        return StringUtils.isEmpty(item) ? 0 : list.indexOf(item);
    }


}
