/*
 * Lists the user's favorite Chinese characters and lets them remove one or all. loadData, called
 * by BaseFragment once the view exists, finds the views and asks a FavoriteListPresenter, built
 * with this fragment as its ListLoadView, for the favorites. A long press stores the row position,
 * and the context menu's delete entry passes that item to the presenter. The options menu's
 * clear-all entry asks for confirmation first. showLoading handles a removal result by dropping
 * one row or all of them, and the clear-all item stays enabled only while the list has entries.
 */
package app.jalmeto.com.poems.main.favorite;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.dao.model.CharacterItem;
import app.jalmeto.com.poems.main.adapter.HanziAdapter;
import app.jalmeto.com.poems.main.dialog.ConfirmDialog;
import app.jalmeto.com.poems.main.cache.FavoriteListPresenter;
import app.jalmeto.com.poems.main.view.ListLoadView;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHanziFragment extends BaseFragment implements HanziAdapter.OnItemLongClickListener, ListLoadView {
    private HanziAdapter adapter;
    /**
     * Shared with the adapter and cleared and refilled in place, so it is created once and then
     * kept.
     */
    private List<CharacterItem> favorites;
    private FavoriteListPresenter presenter;
    /**
     * Row of the last long press, or -1 when none is pending; reset after a single removal.
     */
    private int selectedPosition = -1;
    /**
     * Null until the options menu is created, which may happen before or after the first data
     * arrives, hence the null checks elsewhere.
     */
    private MenuItem clearAllItem;
    TextView emptyView;
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorite_hanzi;
    }

    /**
     * args must be non-null; a "fragment_tag" entry is added to it.
     */
    public static FavoriteHanziFragment newInstance(Bundle args) {
        args.putString("fragment_tag", "FavoriteHanziFragment");
        FavoriteHanziFragment frag = new FavoriteHanziFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favorite, menu);
        clearAllItem = menu.findItem(R.id.action_clear_all);
        // Enabled only when favorites has been loaded and is non-empty.
        clearAllItem.setEnabled(!(favorites == null || favorites != null && favorites.size() == 0));
    }

    /**
     * Shows the empty view for an empty list; otherwise each call builds a new adapter over the
     * same favorites list. items must be non-null.
     */
    @Override
    public void showItems(List<CharacterItem> items) {
        LoadingDialog.dismiss();
        if (favorites == null) {
            favorites = new ArrayList<>();
        } else {
            favorites.clear();
        }
        favorites.addAll(items);
        if (favorites.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (clearAllItem != null) clearAllItem.setEnabled(false);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (clearAllItem != null) clearAllItem.setEnabled(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            registerForContextMenu(recyclerView);
            adapter = new HanziAdapter(R.layout.item_activity_dictionary_hanzi, favorites, true);
            adapter.setOnItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showLoading(boolean isClear) {
        LoadingDialog.dismiss();
        // isClear true empties everything; false removes the long-pressed row, which needs
        // selectedPosition to still hold a valid index.
        if (isClear) {
            favorites.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (clearAllItem != null) clearAllItem.setEnabled(false);
        } else {
            // Removes by int index, not by object; notifyItemRemoved updates just that row.
            favorites.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
            selectedPosition = -1;
            if (favorites.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (clearAllItem != null) clearAllItem.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_clear_all) {
            // Nothing is cleared unless OK is pressed; cancel only dismisses the dialog.
            ConfirmDialog dialog = new ConfirmDialog("温故而知新，所藏已然习而知之乎？", " 然矣", "温故之", new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.clearFavorites(getContext());
                }
            });
            dialog.show(getFragmentManager(), "FavoriteTipDialog");
        }
        // Every item counts as handled, including ones other than clear-all.
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu.FIRST + 1 is the id given to the single "删除此条收藏" entry in onCreateContextMenu;
        // the poems tab's entry has Menu.FIRST, and every fragment sees every context item.
        if (id == Menu.FIRST + 1 && selectedPosition != -1) {
            // Uses the adapter's item at the long-pressed position, so onLongClick must have run
            // first.
            presenter.removeFavorite(getContext(), adapter.getItem(selectedPosition));
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroyView() {
       super.onDestroyView();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Added each time the menu opens for the registered RecyclerView.
        menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "删除此条收藏");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onLongClick(View v, int position) {
        // Recorded for onContextItemSelected, since the context menu itself carries no row
        // position here.
        selectedPosition = position;
        return false;
    }

    @Override
    protected void loadData() {
        // Views are looked up here rather than in onCreateView, because this runs once getView()
        // is available.
        emptyView = getView().findViewById(R.id.tv_empty);
        recyclerView = getView().findViewById(R.id.rv_list);
        presenter = new FavoriteListPresenter(this);
        presenter.loadFavorites(getContext());
    }

    @Override
    public void showMessage(String msg) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), msg);
        // Only this exact failure text switches to the empty state, and only when no favorites are
        // loaded.
        if (msg.equals("获取收藏失败，请重试")) {
            if (favorites == null || favorites != null && favorites.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                if (clearAllItem != null) clearAllItem.setEnabled(false);
            }
        }
    }
}
