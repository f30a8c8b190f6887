/*
 * Binds one book summary to a list row: the name, the author, a short excerpt of the content, a
 * cover image and a click listener. The excerpt is the first one or two sentences of the formatted
 * text, with padding and line breaks removed. The cover is loaded by Glide from a URL built from
 * the pic value, and then tinted. The context kept from the constructor serves the image loading
 * and the color lookup.
 */
package app.jalmeto.com.poems.books.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.books.model.BookBaseInfo;
import app.jalmeto.com.poems.text.PoemTextUtil;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Description: 名著单项列表适配器
 */
public class BookBaseInfoAdapter extends BaseRecyclerAdapter<BookBaseInfo> {
    /**
     * Kept separately for image loading and color lookup in convert.
     */
    private Context ownerContext;

    public BookBaseInfoAdapter(Context context, int layoutResId, List<BookBaseInfo> data) {
        super(layoutResId, data);
        this.ownerContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, BookBaseInfo bookBaseInfo) {
        ImageView ivBook = (ImageView) holder.findView(R.id.iv_book_pic);
        // 书名
        TextView tvName = (TextView) holder.findView(R.id.tv_book_name);
        // 作者
        TextView tvAuthor = (TextView) holder.findView(R.id.tv_book_author);
        // 内容
        TextView tvContent = (TextView) holder.findView(R.id.tv_book_content);
        tvName.setText(bookBaseInfo.getNameStr());
        tvAuthor.setText(bookBaseInfo.getAuthor());
        // Splitting on "。" drops the full stops, so they are put back. For example, "甲。乙。丙。" gives
        // ["甲","乙","丙"] and the excerpt "甲。乙。". Text with no "。" becomes the whole text plus one
        // "。".
        String cont = PoemTextUtil.formatPoemText(bookBaseInfo.getCont(), "文言文");
        String[] s = cont.split("。");
        String content = s[0] + "。";
        if (s.length > 1) {
            content += s[1] + "。";
        }
        // Removing full-width double spaces and newlines lets the excerpt run on as one paragraph
        // inside the three-line limit.
        tvContent.setText(content.replace("　　", "").replace("\n", ""));
        tvContent.setMaxLines(3);
        String url = "http://img.gushiwen.org/bookPic/" + bookBaseInfo.getPic() + ".jpg";
        // 加载图片
        Glide.with(ownerContext)
                .load(url)
                .placeholder(R.drawable.book_pic_default)
                .into(ivBook);

        // A color filter stays on the ImageView, so the placeholder and the loaded cover both get
        // the same tint.
        ivBook.setColorFilter(ownerContext.getResources().getColor(R.color.color_26CEAD53));
        // 设置点击事件
        holder.setItemClickListener(R.id.ll_book_item, new ItemClickListener(position));
    }
}
