/*
 * Shows the user's saved poems and books in a list and lets them open, delete or clear entries.
 * loadData registers on EventBus and asks FavoritePresenter for the list. The presenter answers
 * through the PoemListView methods, which dismiss the loading dialog and update the list, the
 * empty view and the clear-all menu item. The items list is shared by the adapter, the removal
 * paths and the event handler. selectedPosition carries the long-pressed row from onLongClick to
 * the context-menu delete and on to showLoading, and parentView carries the tapped row to showPoem
 * and showBook.
 */
package app.jalmeto.com.poems.main.favorite;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.activity.BookDetailVerticalActivity;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.dao.model.FavoriteItem;
import app.jalmeto.com.poems.main.adapter.PoemAdapter;
import app.jalmeto.com.poems.main.dialog.ConfirmDialog;
import app.jalmeto.com.poems.main.event.FavoriteEvent;
import app.jalmeto.com.poems.main.cache.FavoritePresenter;
import app.jalmeto.com.poems.main.view.PoemListView;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.model.Poem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

/**
 * 显示所有的自己收藏的诗文
 */
public class FavoritePoemFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, PoemAdapter.OnItemLongClickListener, PoemListView {
    TextView emptyView;
    RecyclerView recyclerView;

    private List<FavoriteItem> items;
    private PoemAdapter adapter;
    private FavoritePresenter presenter;
    private MenuItem clearAllItem;

    private ViewGroup parentView;

    /**
     * -1 means no row is chosen; the value is set on long press and reset after a single delete
     * succeeds.
     */
    private int selectedPosition = -1;

    public static FavoritePoemFragment newInstance(Bundle arg) {
        // The tag is written into the caller's own bundle before that bundle becomes the
        // fragment's arguments.
        arg.putString("fragment_tag", "FavoritePoemFragment");
        FavoritePoemFragment poemsFragment = new FavoritePoemFragment();
        poemsFragment.setArguments(arg);
        return poemsFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorite_poem;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favorite, menu);
        clearAllItem = menu.findItem(R.id.action_clear_all);
        // Enables clear-all only when the list is loaded and non-empty; before the first load
        // items is null, so the item starts disabled.
        clearAllItem.setEnabled(items != null && (items == null || items.size() != 0));
    }

    @Override
    protected void loadData() {
        // This registration is matched by the unregister in onDestroyView, and FavoriteDeleteEvent
        // only receives events in between.
        EventBus.getDefault().register(this);
        emptyView = (TextView) getView().findViewById(R.id.tv_empty);
        // Views are looked up before the presenter is created, because loadFavoritePoems calls
        // showItems or showMessage before it returns, and both touch these views.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_list);

        presenter = new FavoritePresenter(this);
        presenter.loadFavoritePoems(getContext());
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter recyclerAdapter, View view, int position) {
        // The clicked view's parent is kept so that showPoem and showBook can find the title and
        // author views for the transition.
        parentView = (ViewGroup) view.getParent();
        FavoriteItem item = (FavoriteItem) adapter.getItem(position);
        // Type 1 entries open a poem and type 2 entries open a book chapter, both by typeId; any
        // other type does nothing.
        if (item.getType() == 1) {
            presenter.loadPoemDetail(getContext(), item.getTypeId());
        }
        if (item.getType() == 2) {
            presenter.loadBookDetail(getContext(), item.getTypeId());
        }
    }

    @Override
    public boolean onLongClick(View v, int position) {
        selectedPosition = position;
        // Only records the row; returning false leaves the long press unclaimed.
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Id 1 is the delete entry added in onCreateContextMenu; without a remembered row nothing
        // is removed.
        if (item.getItemId() == 1) {
            if (selectedPosition != -1) {
                presenter.removeFavorite(getContext(), (FavoriteItem) adapter.getItem(selectedPosition));
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, 1, 0, "删除此条收藏");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_all) {
            // Clearing happens only after the user confirms in the dialog.
            ConfirmDialog confirmDialog = new ConfirmDialog("三思乃后行，君欲尽然删诸所藏焉？", " 意已决", "三思之", new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.clearFavorites(getContext());
                }
            });
            confirmDialog.show(getFragmentManager(), "FavoriteTipDialog");
        }
        // Returns true for every menu item, including the ones this method does not handle.
        return true;
    }

    @Override
    public void showItems(List<FavoriteItem> items) {
        LoadingDialog.dismiss();
        // The removal paths edit this list and then only call adapter.notifyDataSetChanged(), so the same list
        // object is kept and refilled rather than replaced.
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        if (this.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (clearAllItem != null) {
                clearAllItem.setEnabled(false);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (clearAllItem != null) {
                clearAllItem.setEnabled(true);
            }
            // Each non-empty load builds a new adapter over the same items list, so later removals
            // from items appear after notifyDataSetChanged.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Registers the list for the context menu that offers the single-entry delete.
            registerForContextMenu(recyclerView);
            adapter = new PoemAdapter(R.layout.item_acvitity_favorite, this.items);
            adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
            adapter.setOnItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showLoading(boolean isAll) {
        LoadingDialog.dismiss();
        // true follows clearFavorites and empties the whole list; false follows a single delete
        // and removes the row at selectedPosition.
        if (isAll) {
            this.items.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (clearAllItem != null) {
                clearAllItem.setEnabled(false);
            }
        } else {
            // selectedPosition is cleared after the remove, so a second delete needs a new long
            // press.
            items.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            selectedPosition = -1;
            if (this.items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (clearAllItem != null) {
                    clearAllItem.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void showMessage(String message) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), message);
        // Only the load-failure text from FavoritePresenter switches to the empty state; any other
        // message just shows the toast.
        if (message.equals("获取收藏失败，请重试")) {
            if (this.items == null || (this.items != null && this.items.size() == 0)) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (clearAllItem != null) {
                    clearAllItem.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void showPoem(Poem poem) {
        LoadingDialog.dismiss();
        // Pairs the tapped row's author and title views with named transition strings for the
        // shared-element launch.
        Pair[] pairs = {Pair.create(parentView.findViewById(R.id.tv_poem_view_author), getContext().getString(R.string.transition_string_author_name)),
                Pair.create(parentView.findViewById(R.id.tv_poem_view_title), getContext().getString(R.string.transition_string_poem_name))};
        // ReadPrefs chooses between the vertical and horizontal detail layouts.
        if (!ReadPrefs.isVertical()) {
            PoemdetailHorienActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        } else {
            PoemDetailVerticalActivity.launch((AppCompatActivity) getContext(), poem, pairs);
        }
    }

    @Override
    public void showBook(BookView bookView) {
        LoadingDialog.dismiss();
        if (!ReadPrefs.isVertical()) {
            BookDetailHorienActivity.launchWithBookView((AppCompatActivity) getContext(), bookView, parentView.findViewById(R.id.tv_poem_view_title));
        } else {
            BookDetailVerticalActivity.launchWithBookView((AppCompatActivity) getContext(), bookView, parentView.findViewById(R.id.tv_poem_view_title));
        }
    }

    @Subscribe
    public void FavoriteDeleteEvent(FavoriteEvent poemEvent) {
        // An event is ignored while the list is null or empty, and that includes the reload case
        // below.
        if (items != null) {
            if (items != null && items.size() == 0) {
                return;
            }
        } else {
            return;
        }

        if (poemEvent.isFavorite()) {
            FavoriteItem item = poemEvent.getPoem();
            int i = 0;
            // i ends as -1 when no matching item was found
            while (true) {
                if (i >= items.size()) {
                    i = -1;
                    break;
                }
                // Entries match on both type and typeId, and only the first match is removed. With
                // items (1,5),(2,5) and an event for (2,5), i stops at 1 and that entry is
                // removed.
                if (item.getType() == items.get(i).getType() && item.getTypeId() == items.get(i).getTypeId()) {
                    items.remove(i);
                    break;
                }
                i++;
            }
            if (i != -1) {
                adapter.notifyDataSetChanged();
            }
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (clearAllItem != null) {
                    clearAllItem.setEnabled(false);
                }
            }
        } else {
            // A false flag reloads the whole list from PoemDao through the presenter.
            presenter.loadFavoritePoems(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
