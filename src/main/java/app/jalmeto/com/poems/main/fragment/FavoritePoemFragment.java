/*
 * Lists saved poems and books and opens a tapped entry in a detail screen. Entries are removed by
 * long-press, by clearing all, or when a FavoriteDeleteEvent arrives on the EventBus. loadData
 * registers for events and creates a FavoritePoemPresenter, which answers through onLoaded,
 * onError, onItemsRemoved, openPoem and openBook. A tap stores the row's parent in itemParent and
 * asks the presenter for the poem or book; the open callbacks then pass views found in itemParent
 * to the detail activity, picked by AppSettings.isVerticalLayout. selectedPosition connects a
 * long-press to the context-menu delete and to the single-removal callback.
 */
package app.jalmeto.com.poems.main.fragment;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.books.activity.BookDetailHorienActivity;
import app.jalmeto.com.poems.books.activity.BookDetailVerticalActivity;
import app.jalmeto.com.poems.books.model.BookView;
import app.jalmeto.com.poems.data.entity.Favorite;
import app.jalmeto.com.poems.main.adapter.FavoriteAdapter;
import app.jalmeto.com.poems.main.adapter.OnFavoriteLongClickListener;
import app.jalmeto.com.poems.main.dialog.FavoriteTipDialog;
import app.jalmeto.com.poems.main.event.favorite.FavoriteDeleteEvent;
import app.jalmeto.com.poems.main.mvp.presenter.FavoritePoemPresenter;
import app.jalmeto.com.poems.main.mvp.view.FavoritePoemView;
import app.jalmeto.com.poems.main.settings.AppSettings;
import app.jalmeto.com.poems.poems.activity.PoemDetailVerticalActivity;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.poems.model.Poem;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritePoemFragment extends BaseFragment implements OnFavoriteLongClickListener, FavoritePoemView, BaseQuickAdapter.OnItemClickListener {
    public static final String TAG = FavoritePoemFragment.class.getSimpleName();
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    FavoritePoemPresenter presenter;
    private FavoriteAdapter adapter;
    /**
     * -1 means no row is selected; onItemLongClick sets it, and it goes back to -1 after a single
     * removal.
     */
    private int selectedPosition = -1;
    private List<Favorite> favorites;
    private MenuItem clearAllItem;
    /**
     * Parent of the most recently tapped item view; openPoem and openBook look up the title and
     * author views inside it.
     */
    private ViewGroup itemParent;

    public static FavoritePoemFragment newInstance(Bundle args) {
        // The given bundle is changed in place, so it must not be null.
        args.putString("fragment_tag", TAG);
        FavoritePoemFragment f = new FavoritePoemFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_favorite_poem;
    }

    @Override
    public void openBook(BookView value) {
        LoadingDialog.dismiss();
        // itemParent comes from the last tap in onItemClick(), and its title view is passed to the detail
        // activity. Without an earlier tap, itemParent is null.
        if (!AppSettings.isVerticalLayout()) {
            // getContext() is cast to AppCompatActivity, so the host activity must be one.
            BookDetailHorienActivity.start((AppCompatActivity) getContext(),
                    (BookView) value,
                    itemParent.findViewById(R.id.tv_poem_view_title));
        } else {
            BookDetailVerticalActivity.start((AppCompatActivity) getContext(),
                    (BookView) value,
                    itemParent.findViewById(R.id.tv_poem_view_title));
        }
    }

    @Override
    public void openPoem(Poem value) {
        LoadingDialog.dismiss();
        // Each pair joins a view in the tapped row with a transition name from the string
        // resources. Both views are looked up in itemParent, so these ids must exist in the row
        // layout.
        Pair<View, String> authorNamePair = Pair.create(itemParent.findViewById(R.id.tv_poem_view_author), getContext().getString(R.string.transition_string_author_name));
        Pair<View, String> poemNamePair = Pair.create(itemParent.findViewById(R.id.tv_poem_view_title), getContext().getString(R.string.transition_string_poem_name));
        if (!AppSettings.isVerticalLayout()) {
            PoemdetailHorienActivity.start((AppCompatActivity) getContext(),
                    (Poem) value, authorNamePair, poemNamePair);
        } else {
            PoemDetailVerticalActivity.start((AppCompatActivity) getContext(),
                    (Poem) value, authorNamePair, poemNamePair);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        itemParent = (ViewGroup) view.getParent();
        Favorite favorite = this.adapter.getItem(position);
        // Type 1 loads a poem and type 2 loads a book; with any other type, the tap only updates
        // itemParent.
        if (favorite.getType() == 1) {
            presenter.loadPoem(getContext(), favorite.getContentId());
        }
        if (favorite.getType() == 2) {
            presenter.loadBook(getContext(), favorite.getContentId());
        }
    }

    @Override
    public void onError(String error) {
        LoadingDialog.dismiss();
        ToastUtils.show(getContext(), error);
        // The empty state appears only for this error string and only when no favorites are
        // loaded; otherwise, only the toast is shown.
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
    public void onLoaded(List<Favorite> volumes) {
        LoadingDialog.dismiss();
        // The list object is reused across loads and is the one handed to the adapter below, so
        // onItemsRemoved and the delete event change the list the adapter was built with.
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
            // Every non-empty load replaces the layout manager and adapter and registers for the
            // context menu again; the adapter gets both the tap listener and the long-press
            // listener.
            rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
            registerForContextMenu(rv_list);
            adapter = new FavoriteAdapter(R.layout.item_acvitity_favorite, favorites);
            adapter.setOnItemClickListener(this);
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
            // selectedPosition must still hold the long-pressed row here, because List.remove(-1)
            // would throw IndexOutOfBoundsException.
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

    @Subscribe
    public void FavoriteDeleteEvent(FavoriteDeleteEvent event) {
        // An event that arrives before onLoaded, or while the list is empty, changes nothing.
        if (favorites == null || (favorites != null && favorites.size() == 0)) {
            return;
        }
        // A single deletion removes the matching item; anything else reloads the list
        if (event.isSingleDelete()) {
            Favorite favorite = event.getFavorite();
            int index = -1;
            // Entries match when both type and contentId are equal, and only the first match is
            // removed. For example, with favorites [(1, 5), (2, 5)], an event for type 2 and id 5
            // removes index 1 and notifies that position.
            for (int i = 0; i < favorites.size(); i++) {
                if (favorite.getType() == favorites.get(i).getType() &&
                        favorite.getContentId() == favorites.get(i).getContentId()) {
                    index = i;
                    favorites.remove(i);
                    break;
                }
            }
            // If nothing matched, no notification is sent, but the empty check below still runs.
            if (index != -1) {
                adapter.notifyItemRemoved(index);
            }
            if (favorites.size() == 0) {
                tv_empty.setVisibility(View.VISIBLE);
                rv_list.setVisibility(View.GONE);
                if (clearAllItem != null)
                    clearAllItem.setEnabled(false);
            }
        } else {
            presenter.loadFavorites(getContext());
        }
    }

    @Override
    protected void loadData() {
        // onDestroyView makes the EventBus.getDefault().unregister(this) call on the same instance. Keep the two calls in
        // step.
        EventBus.getDefault().register(this);
        presenter = new FavoritePoemPresenter(this);
        presenter.loadFavorites(getContext());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Item id 1 is the entry added in onCreateContextMenu; if no row was long-pressed,
                // nothing is deleted.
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
        // The options menu may be built after onLoaded, so its enabled state is also computed from
        // favorites here.
        if (favorites == null || (favorites != null && favorites.size() == 0)) {
            clearAllItem.setEnabled(false);
        } else {
            clearAllItem.setEnabled(true);
        }
    }


    @Override
    public void onDestroyView() {
        // Made before super.onDestroyView(), matching the EventBus.getDefault().register(this) call in loadData.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_all:
                String ok = " 意已决";
                String cancel = "三思之";
                new FavoriteTipDialog("三思乃后行，君欲尽然删诸所藏焉？",
                        ok,
                        cancel, new ClearPoemFavoritesListener(this))
                        .show(getFragmentManager(), "FavoriteTipDialog");
                break;
        }
        // Returns true for every item, whether handled or not.
        return true;
    }

}
