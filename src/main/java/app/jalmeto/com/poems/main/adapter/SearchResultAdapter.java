/*
 * Renders mixed search results in one list, choosing among three row layouts by each item's view
 * type: 1 for a poem, 2 for book info and 3 for a book view. getItemViewType reads the type from
 * the item and the constructor maps each type to its layout. convert fills the matching views,
 * trims the long text to a two-sentence preview and loads images with Glide. Each row kind
 * registers the base adapter's item click for its position on its clickable views.
 */
package app.jalmeto.com.poems.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.app.adapter.MultiTypeAdapter;
import app.jalmeto.com.poems.app.config.glide.CircleTransformation;
import app.jalmeto.com.poems.main.search.SearchResultItem;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.NameConverter;
import app.zengpu.com.utilskit.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class SearchResultAdapter extends MultiTypeAdapter<SearchResultItem> {
    /**
     * Context used for Glide loads and resource colours in convert.
     */
    private Context ownerContext;

    public SearchResultAdapter(Context context, List<SearchResultItem> itemDatas) {
        super(itemDatas);
        this.ownerContext = context;
        setLayoutId(1, R.layout.item_activity_search_poem);
        setLayoutId(2, R.layout.item_frag_bookslist);
        setLayoutId(3, R.layout.item_activity_search_bookview);
    }

    @Override
    public int getItemViewType(int position) {
        // With no item list, every position reports type 1.
        return items == null ? 1 : items.get(position).getViewType();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final int position, SearchResultItem item) {
        // Switches on the holder's type, which matches the layout chosen for this position by
        // getItemViewType.
        switch (viewHolder.getItemViewType()) {
            case 1:
                ImageView ivPoemAuthorPic = (ImageView) viewHolder.findView(R.id.iv_poem_author_header);
                TextView tvName = (TextView) viewHolder.findView(R.id.tv_poem_view_title);
                TextView tvAuthor = (TextView) viewHolder.findView(R.id.tv_poem_view_author);
                TextView tvContent = (TextView) viewHolder.findView(R.id.tv_poem_view_content);
                tvName.setText(PoemTextUtil.stripTags(item.getPoem().getNameStr()));
                tvAuthor.setText(item.getPoem().getAuthor());
                String poemPreview = PoemTextUtil.formatPoemText(item.getPoem().getCont(), "文言文");
                // The preview keeps at most the first two sentences split on the ideographic full
                // stop, restoring each stop: "A。B。C。" becomes "A。B。", and text with no stop, such
                // as "A", becomes "A。".
                String[] poemSentences = poemPreview.split("。");
                poemPreview = poemSentences[0] + "。";
                if (poemSentences.length > 1) {
                    poemPreview += (poemSentences[1] + "。");
                }
                // Removes paired ideographic spaces and line breaks so the preview reads as one
                // run of text.
                poemPreview = poemPreview.replace("\u3000\u3000", "").replace("\n", "");
                tvContent.setText(poemPreview);
                // The author picture address is built from the author name converted by
                // NameConverter and lowercased, with a .jpg suffix.
                String headUrl = "http://img.gushiwen.org/authorImg/" + NameConverter.getInstance().processAuthorForImg(item.getPoem().getAuthor()).toLowerCase() + ".jpg";
                LogUtils.debug("PoemsListAdapter", "headerUrl is: " + headUrl);
                // Glide shows the launcher icon until the picture loads and applies
                // CircleTransformation to the result.
                Glide.with(ownerContext).load(headUrl).placeholder(R.mipmap.ic_launcher).transform(new CircleTransformation(ownerContext)).into(ivPoemAuthorPic);

                // The header image and the whole row both report this position.
                viewHolder.setItemClickListener(R.id.iv_poem_author_header, new ItemClickListener(position))
                        .setItemClickListener(R.id.rl_poem_view, new ItemClickListener(position));
                break;
            case 2:
                ImageView ivBookPic = (ImageView) viewHolder.findView(R.id.iv_book_pic);
                TextView tvBookName = (TextView) viewHolder.findView(R.id.tv_book_name);
                TextView tvBookAuthor = (TextView) viewHolder.findView(R.id.tv_book_author);
                TextView tvBookContent = (TextView) viewHolder.findView(R.id.tv_book_content);
                tvBookName.setText(item.getBookInfo().getNameStr());
                tvBookAuthor.setText(item.getBookInfo().getAuthor());
                // Same two-sentence preview as for poems.
                String bookPreview = PoemTextUtil.formatPoemText(item.getBookInfo().getCont(), "文言文");
                String[] bookSentences = bookPreview.split("。");
                bookPreview = bookSentences[0] + "。";
                if (bookSentences.length > 1) {
                    bookPreview += (bookSentences[1] + "。");
                }
                bookPreview = bookPreview.replace("\u3000\u3000", "").replace("\n", "");
                tvBookContent.setText(bookPreview);

                // The cover picture address comes from the book's pic field; the default book
                // drawable shows until it loads.
                String pic = "http://img.gushiwen.org/bookPic/" + item.getBookInfo().getPic() + ".jpg";
                Glide.with(ownerContext).load(pic).placeholder(R.drawable.book_pic_default).into(ivBookPic);
                // Tints the cover with a colour resource applied as a filter over the loaded
                // image.
                ivBookPic.setColorFilter(ownerContext.getResources().getColor(R.color.color_26CEAD53));

                viewHolder.setItemClickListener(R.id.ll_book_item, new ItemClickListener(position));
                break;
            case 3:
                TextView tvBVName = (TextView) viewHolder.findView(R.id.tv_book_view_title);
                TextView tvBVAuthor = (TextView) viewHolder.findView(R.id.tv_book_view_author);
                TextView tvBVContent = (TextView) viewHolder.findView(R.id.tv_book_view_content);
                // The title joins the book name with category and section name, each prefixed by "
                // • " and skipped when empty; e.g. name X, empty category and section Y give "X •
                // Y".
                String nameStr = item.getBookView().getBookName();
                if (!StringUtils.isEmpty(item.getBookView().getFenlei())) {
                    nameStr += (" • " + item.getBookView().getFenlei());
                }
                if (!StringUtils.isEmpty(item.getBookView().getNameStr())) {
                    nameStr += (" • " + item.getBookView().getNameStr());
                }
                tvBVName.setText(nameStr);
                tvBVAuthor.setText(item.getBookView().getAuthor());

                // Same two-sentence preview again, here for the book view's text.
                String condition = PoemTextUtil.formatPoemText(item.getBookView().getCont(), "文言文");
                String[] bookViewSentences = condition.split("。");
                if (bookViewSentences != null) {
                    condition = bookViewSentences[0] + "。";
                    if (bookViewSentences.length > 1) {
                        condition += (bookViewSentences[1] + "。");
                    }
                    condition = condition.replace("\u3000\u3000", "").replace("\n", "");
                    tvBVContent.setText(condition);
                }
                viewHolder.setItemClickListener(R.id.rl_book_view, new ItemClickListener(position));
                break;
            default:
                // Unknown view types bind nothing.
                return;
        }
    }
}
