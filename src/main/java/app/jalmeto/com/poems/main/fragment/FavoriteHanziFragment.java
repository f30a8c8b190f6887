/*
 * Lists the user's saved dictionary characters and lets the user delete one entry or clear them
 * all. loadData creates a FavoriteHanziPresenter, which reports back through onLoaded, onError and
 * onItemsRemoved; each callback dismisses the loading dialog and switches between the empty text
 * and the list. A long press stores the row in selectedPosition, the context menu's delete item
 * asks the presenter to delete that row, and the single-removal callback then takes it out of
 * favorites. The clear-all menu item opens a FavoriteTipDialog whose listener is built with this
 * fragment.
 */
package app.jalmeto.com.poems.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.data.entity.ActivityDictionaryHanzi;
import app.jalmeto.com.poems.main.adapter.DictionaryHanziAdapter;
import app.jalmeto.com.poems.main.adapter.OnHanziLongClickListener;
import app.jalmeto.com.poems.main.dialog.FavoriteTipDialog;
import app.jalmeto.com.poems.main.mvp.presenter.FavoriteHanziPresenter;
import app.jalmeto.com.poems.main.mvp.view.FavoriteHanziView;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteHanziFragment extends BaseFragment implements OnHanziLongClickListener, FavoriteHanziView {
    public static final String TAG = FavoriteHanziFragment.class.getSimpleName();
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    FavoriteHanziPresenter presenter;
    private DictionaryHanziAdapter adapter;
    /**
     * -1 means no row has been long-pressed; it goes back to -1 after each single removal.
     */
    private int selectedPosition = -1;
    private List<ActivityDictionaryHanzi> favorites;
    /**
     * Stays null until onCreateOptionsMenu runs, so every callback checks it before enabling or
     * disabling it.
     */
    private MenuItem clearAllItem;

    public static FavoriteHanziFragment newInstance(Bundle args) {
        // The args bundle gets a fragment_tag entry written into it, so it must not be null.
        args.putString("fragment_tag", TAG);
        FavoriteHanziFragment f = new FavoriteHanziFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorite_hanzi;
    }

    @Override
    public void onError(String error) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), error);
        // Only this exact error string changes the view, and only when nothing has been loaded;
        // any other error is just shown as a toast, and the current list stays on screen.
        if (error.equals("获取收藏失败，请重试")) {
            if (favorites == null || (favorites != null && favorites.size() == 0)) {
                tv_empty.setVisibility(View.VISIBLE);
                rv_list.setVisibility(View.GONE);
                if (clearAllItem != null)
                    clearAllItem.setEnabled(false);
            }
        }
    }

    @Override
    public void onLoaded(List<ActivityDictionaryHanzi> volumes) {
        LoadingDialog.dismiss();
        // The same list object is reused across loads and is the one handed to the adapter below.
        if (favorites == null) {
            favorites = new ArrayList<>();
        } else {
            favorites.clear();
        }
        favorites.addAll(volumes);
        if (favorites.size() == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
            if (clearAllItem != null)
                clearAllItem.setEnabled(false);
        } else {
            tv_empty.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
            if (clearAllItem != null)
                clearAllItem.setEnabled(true);
            // Each non-empty load creates a new layout manager and adapter and registers rv_list
            // for a context menu again.
            rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
            registerForContextMenu(rv_list);
            adapter = new DictionaryHanziAdapter(R.layout.item_activity_dictionary_hanzi, favorites, true);
            adapter.setOnItemLongClickListener(this);
            rv_list.setAdapter(adapter);
        }
    }

    @Override
    public void onItemsRemoved(boolean isClearAll) {
        LoadingDialog.dismiss();
        if (isClearAll) {
            favorites.clear();
            adapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
            if (clearAllItem != null)
                clearAllItem.setEnabled(false);
        } else {
            // selectedPosition must still hold the long-pressed row, not -1, when this branch
            // runs, because List.remove(-1) throws IndexOutOfBoundsException.
            favorites.remove(selectedPosition);
            adapter.notifyItemRemoved(selectedPosition);
            selectedPosition = -1;
            if (favorites.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                rv_list.setVisibility(View.GONE);
                if (clearAllItem != null)
                    clearAllItem.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int adapterPosition) {
        selectedPosition = adapterPosition;
        return false;
    }

    @Override
    protected void loadData() {
        presenter = new FavoriteHanziPresenter(this);
        presenter.loadFavorites(getContext());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 1 is the delete entry added in onCreateContextMenu; if no row was
            // long-pressed, nothing is sent to the presenter.
            case 1:
                if (selectedPosition != -1) {
                    presenter.deleteFavorite(getContext(), adapter.getItem(selectedPosition));
                }
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        menu.add(0, 1, 0, "删除此条收藏");
        super.onCreateContextMenu(menu, view, info);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favorite, menu);
        clearAllItem = menu.findItem(R.id.action_clear_all);
        // The menu can be created after the data arrives, so the enabled state is worked out from
        // favorites here as well as in the callbacks.
        if (favorites == null || (favorites != null && favorites.size() == 0)) {
            clearAllItem.setEnabled(false);
        } else {
            clearAllItem.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_all:
                String ok = " 然矣";
                String cancel = "温故之";
                new FavoriteTipDialog("温故而知新，所藏已然习而知之乎？",
                        ok,
                        cancel, new ClearHanziFavoritesListener(this)).show(getFragmentManager(), "FavoriteTipDialog");
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

}
