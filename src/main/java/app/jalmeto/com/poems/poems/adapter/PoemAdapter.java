/*
 * Binds Poem items to list rows: a cleaned title, the author, a short preview of the text and a
 * round author avatar loaded with Glide. The avatar URL is built from the author's pinyin. The
 * Glide listener records on the Poem whether that URL loaded by setting or clearing its header
 * URL. Clicks on the avatar and on the row are passed to ItemClickListener with the row position.
 */
package app.jalmeto.com.poems.poems.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.adapter.BaseRecyclerAdapter;
import app.jalmeto.com.poems.app.adapter.BaseViewHolder;
import app.jalmeto.com.poems.poems.model.Poem;
import app.jalmeto.com.poems.text.PoemTextUtil;
import app.jalmeto.com.poems.app.config.glide.CircleTransformation;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.PinyinUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class PoemAdapter extends BaseRecyclerAdapter<Poem> {

    public static int defaultViewType = 1 ;
    public static int selectedIndex  = 0;
    private Context ownerContext;

    public PoemAdapter(Context context,int layoutResId,List<Poem> dataList) {
        super(layoutResId,dataList) ;
        // Kept because Glide and CircleTransformation both need a Context.
        ownerContext = context;
    }


    @Override
    protected void convert(BaseViewHolder holder, final int position, Poem item) {
        ImageView authorHeader = (ImageView) holder.findView(R.id.iv_poem_author_header) ;
        TextView title = (TextView) holder.findView(R.id.tv_poem_title);
        TextView writer = (TextView) holder.findView(R.id.tv_poem_author);
        TextView content = (TextView) holder.findView(R.id.tv_poem_content);

        String titleS = PoemTextUtil.cleanTitle(item.getNameStr());
        title.setText(titleS);

        writer.setText(item.getAuthor());
        String simpleContent = "";
        // The preview splits the formatted text on "。" and keeps up to the first three pieces,
        // each ended again with "。". Example: "A。B。C。D。" gives "A。B。C。", and text with no "。"
        // gives the whole text plus "。".
        String cs[] = PoemTextUtil.formatPoemText(item.getCont(), "文言文").split("。");
        simpleContent = simpleContent + (cs[0]) + "。";
        if (cs.length > 1) {
            simpleContent = simpleContent + cs[1] + "。";
        }
        if (cs.length > 2) {
            simpleContent = simpleContent + cs[2] + "。";
        }
        // Removes full-width double-space indents and newlines so the preview reads as one run of
        // text.
        simpleContent = simpleContent.replace("　　", "");
        simpleContent = simpleContent.replace("\n", "");
        content.setText(simpleContent);

        // 载入诗人头像
        LogUtils.debug("PoemsListAdapter","langsong is: " + item.getLangsongAuthor());
        // The lowercased pinyin of the author's name becomes the image file name, with ".jpg"
        // appended.
        String  at = PinyinUtils.getInstance().toPinyin(item.getAuthor()).toLowerCase();
        final String headerUrl = "http://img.gushiwen.org/authorImg/" + at + ".jpg";

        LogUtils.debug("PoemsListAdapter","headerUrl is: " + headerUrl);
        Glide.with(ownerContext).load(headerUrl)
                .placeholder(R.mipmap.ic_launcher)
                .transform(new CircleTransformation(ownerContext))
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                       // Both callbacks return false, which leaves Glide to carry on with its
                       // normal handling of the target.
                       @Override
                       public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                               com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                               boolean isFromMemoryCache, boolean isFirstResource) {
                           ((Poem)getItem(position)).setHeader_url(headerUrl);
                           return false;
                       }

                       // On failure the Poem's header URL is set to null, so it keeps a URL only
                       // after that URL has loaded.
                       @Override
                       public boolean onException(Exception e, String model,
                               com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                               boolean isFirstResource) {
                           ((Poem)getItem(position)).setHeader_url(null);
                           return false;
                       }

                   }
                )

                .into(authorHeader) ;


        // The avatar and the row are each registered by their own view id with the same position.
        holder.setItemClickListener(R.id.iv_poem_author_header,new ItemClickListener(position));
        holder.setItemClickListener(R.id.rl_poem,new ItemClickListener(position));

    }

}
