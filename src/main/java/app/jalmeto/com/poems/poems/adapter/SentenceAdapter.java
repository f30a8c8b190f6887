/*
 * Binds Sentence items to rows: the sentence text with tags removed by PoemTextUtil, the author
 * and the source poem name. The whole row is made clickable with its position.
 */
package app.jalmeto.com.poems.poems.adapter;

import android.content.Context;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.poems.model.Sentence;
import app.jalmeto.com.poems.text.PoemTextUtil;

import java.util.List;

public class SentenceAdapter extends BaseRecyclerAdapter<Sentence> {

    private Context ownerContext;

    public SentenceAdapter(Context context,int layoutResId, List<Sentence> dataList) {
        super(layoutResId,dataList) ;
        ownerContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position, Sentence item) {
        TextView content = (TextView) holder.findView(R.id.tv_sentence_content) ;
        TextView writer = (TextView) holder.findView(R.id.tv_sentence_author);
        TextView title = (TextView) holder.findView(R.id.tv_sentence_title);

        content.setText(PoemTextUtil.stripTags(item.getNameStr()));
        writer.setText(item.getAuthor());
        // String concatenation turns a null poem name into the text " null" instead of throwing.
        title.setText(" " + item.getShiName());

        // Only the row container is registered for clicks, by its id, with the bound position.
        holder.setItemClickListener(R.id.rl_sentence,new ItemClickListener(position));

    }
}
