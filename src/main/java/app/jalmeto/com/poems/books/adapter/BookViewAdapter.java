/*
 * Binds chapter entries to rows. The category is put in front of the name when there is one, the
 * selected entry is shown in the accent color and the others in white, and each row's whole item
 * view reports clicks with its position.
 */
package app.jalmeto.com.poems.books.adapter;

import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.books.model.BookView;
import app.zengpu.com.utilskit.utils.StringUtils;

import java.util.List;

public class BookViewAdapter extends BaseRecyclerAdapter<BookView> {
    private List<BookView> books;

    public BookViewAdapter(int layoutResId, List<BookView> data) {
        super(layoutResId, data);
        this.books = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, BookView bookView) {
        TextView tvChapter = (TextView) holder.findView(R.id.tv_chapter);
        String name = bookView.getNameStr();
        if (!StringUtils.isEmpty(bookView.getFenlei())) {
            // For example, category "卷一" and name "第一回" give "卷一 • 第一回".
            name = bookView.getFenlei() + " • " + name;
        }
        tvChapter.setText(name);
        // The color is set on every bind in both cases, so a recycled row never keeps the previous
        // entry's color.
        tvChapter.setTextColor(context.getResources().getColor(bookView.isSelected() ? R.color.colorAccent : R.color.color_ffffff));
        // 设置点击事件
        holder.itemView.setOnClickListener(new ItemClickListener(position));
    }
}
