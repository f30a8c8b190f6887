/*
 * Builds a shareable JPEG card of a poem from two already laid-out TextViews and hands images or
 * text to the system share sheet. createShareImage copies each view's line breaks and paint onto a
 * screen-wide bitmap, justifies wrapped lines with drawJustifiedLine, and writes the file under
 * AppCacheManager.shareCacheDir. createShareImage, shareCachedImage and cachedImageExists all
 * derive the file name from title plus author in the same way, so a card can be checked for and
 * shared later without redrawing. shareImage turns the path into a FileProvider URI on newer
 * platforms and a file URI on older ones.
 */
package app.jalmeto.com.poems.text;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StringUtils;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * function:生成分享图片
 */
public class SharePicUtil {
    /**
     * 古诗卡片分享图片
     *
     * @param context     context
     * @param poemAuthor  诗作者
     * @param poemTitle   诗题
     * @param tvPoemTitle 诗题textView
     * @param tvPoemText  古诗文textView
     * @return 返回图片的路径
     */
    public static String createShareImage(Context context, String poemAuthor, String poemTitle,
                          TextView tvPoemTitle, SelectableTextView tvPoemText) {
        // Both views must already be laid out, because getLayout is null before layout and the
        // measured sizes and line offsets read below come from that pass.
        Layout tvTitleLayout = tvPoemTitle.getLayout();
        Layout tvPoemContentLayout = tvPoemText.getLayout();
        int linesCount = tvPoemContentLayout.getLineCount();
        // Texts over 150 laid-out lines return an empty path, which shareImage treats as a failure
        // and reports with a toast.
        if (linesCount>150){
            return "";
        }
        //标题textView
        String poemTitleStr = tvPoemTitle.getText().toString();
        int tvTitleWidth = tvPoemTitle.getMeasuredWidth();
        int tvTitleHeight = tvPoemTitle.getMeasuredHeight();
        int titlelineHeight = tvPoemTitle.getLineHeight();
        int titlePadding = tvPoemTitle.getPaddingLeft();
        //  正文textView
        int tvPoemContentWidth = tvPoemText.getMeasuredWidth();
        int tvPoemContentHeight = tvPoemText.getMeasuredHeight();
        int tvPoemContentLineHeight = tvPoemText.getLineHeight();
        int tvPoemContentPadding = tvPoemText.getPaddingLeft();
        //屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The bitmap spans the full default display width, so both views are centered on it
        // instead of being drawn at their on-screen positions.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        //根据内容多少生成图片的高度
        int padding = context.getResources().getDimensionPixelSize(R.dimen.x150);
        // The height adds the content and title view heights, the padding above and below, and
        // three title line heights of extra room. With content 1200, title 100, padding 150 and
        // title lines of 60 px, the card is 1200 + 100 + 300 + 180 = 1780 px tall.
        int picHeight = tvPoemContentHeight + tvTitleHeight + padding * 2 + titlelineHeight * 3;
        //标题居中的横坐标
        int xTi = (screenWidth - tvTitleWidth) / 2;
        /*
         * 绘制"古诗文内容"的坐标
         */
        int xPc = (screenWidth - tvPoemContentWidth) / 2 + tvPoemContentPadding;
        //定义"古诗文内容"的layout
        Layout poemTextLayout = tvPoemText.getLayout();
        //定义背景画笔
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        //定义标题textPaint
        TextPaint textTitlePaint = tvPoemTitle.getPaint();
        // The title and body paints are the views' own paints, so the card uses the same size and
        // typeface and the layouts' line offsets fit the drawn text. The title is given a fixed
        // dark color.
        textTitlePaint.setColor(Color.parseColor("#3d3d3d"));
        textTitlePaint.drawableState = tvPoemTitle.getDrawableState();
        //定义出题人的Paint
        TextPaint poetPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        poetPaint.setColor(context.getResources().getColor(R.color.color_CEAD53));
        poetPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.x40));
        // 定义"古诗文内容"的TextPaint
        TextPaint textDescPaint = tvPoemText.getPaint();
        textDescPaint.setColor(tvPoemText.getCurrentTextColor());
        textDescPaint.drawableState = tvPoemText.getDrawableState();
        // 定义小作者的TextPaint
        TextPaint smallAuthorPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        smallAuthorPaint.setColor(context.getResources().getColor(R.color.color_d9d4ce));
        smallAuthorPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.x35));
        //生成bitmap 画板图片大小
        Bitmap poemPic = Bitmap.createBitmap(screenWidth, picHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poemPic);
        float radius = 25;
        RectF rect = new RectF(0, 0, screenWidth, picHeight);
        // The dark rectangle fills the whole card first, and the light rounded rectangle drawn
        // over the same bounds leaves only its four corners dark.
        bgPaint.setColor(context.getResources().getColor(R.color.color_CEAD53));
        //绘制深区域
        canvas.drawRect(rect, bgPaint);
        bgPaint.setColor(context.getResources().getColor(R.color.color_f8f6f4));
        //绘制浅色区域
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        //绘制标题
        int yTi = padding;
        yTi = yTi + titlelineHeight;
        stripInterpunct(poemTitleStr);
        // Each title line is cut from the view's own text using its layout offsets. It is drawn at
        // the centered x plus the view's left padding, one title line height lower each time, with
        // the first baseline at padding plus one line height.
        for (int i = 0; i < tvTitleLayout.getLineCount(); i++) {
            canvas.drawText(
                    poemTitleStr.substring(tvTitleLayout.getLineStart(i),
                            tvTitleLayout.getLineEnd(i)), xTi + titlePadding, yTi, textTitlePaint);
            yTi += titlelineHeight;
        }
        //绘制"出题人"
        int yTj = yTi + tvPoemContentLineHeight / 2;
        // The author line sits half a body line below the last title baseline, and the body starts
        // one full body line below the author.
        canvas.drawText(poemAuthor, xPc, yTj, poetPaint);
        //绘制古诗文内容
        /*
        Remember that the y you pass to drawText() is the baseline of the text.
        If you want to specify the top, top center, or bottom of the text, you can use TextPaint.ascent(), TextPaint.descent(), or TextPaint.getFontMetrics().
        */
        int yPc = yTj + tvPoemContentLineHeight;
        String tvPoemContentString = tvPoemText.getText().toString();
        LogUtils.debug("SharePoemPicUtil", "poem line count  " + poemTextLayout.getLineCount());
        // Lines ending in a newline, and the final line, are drawn left-aligned at their natural
        // width. Every other line wrapped by the layout is stretched to the view's inner width.
        for (int i = 0; i < poemTextLayout.getLineCount(); i++) {
            int lineStart = poemTextLayout.getLineStart(i);
            int lineEnd = poemTextLayout.getLineEnd(i);
            String lineString = tvPoemContentString.substring(lineStart, lineEnd);
            // width is the natural width of the whole line, including any leading indent or
            // trailing space. drawJustifiedLine subtracts it from the target width to get the
            // spare room.
            float width = StaticLayout.getDesiredWidth(tvPoemContentString, lineStart, lineEnd, textDescPaint);
            if (!isJustifiable(lineString)) {
                canvas.drawText(lineString, xPc, yPc, textDescPaint);
            } else {
                if (i == poemTextLayout.getLineCount() - 1) {
                    //最后一行
                    canvas.drawText(lineString, xPc, yPc, textDescPaint);
                } else {
                    // Lines start after the left padding, so they spread over the width inside
                    // both paddings.
                    drawJustifiedLine(canvas, tvPoemContentWidth - tvPoemContentPadding - tvPoemText.getPaddingRight(),
                            lineString, width, xPc, yPc, textDescPaint);
                }
            }
            // Every layout line, whether drawn plainly or justified, moves the baseline down by
            // one body line height so the card keeps the view's spacing.
            yPc += tvPoemContentLineHeight;
        }
        // 绘制小作者
        String smallAuthor = "来自古诗文APP";
        float width = StaticLayout.getDesiredWidth(smallAuthor, 0, smallAuthor.length(), smallAuthorPaint);
        // The signature's right edge lines up with xPc plus the full view width, one left padding
        // past the view's own right edge, on the baseline after the last body line.
        float x = xPc + tvPoemContentWidth - width;
        canvas.drawText(smallAuthor, x, yPc, smallAuthorPaint);
        canvas.save();
        canvas.restore();
        String path = AppCacheManager.shareCacheDir;
        LogUtils.debug("SharePoemPicUtil", "path" + path);
        String fileSuffix = ".jpeg";
        // The name is the URL-safe Base64 of the title text and author bytes, so a given pair
        // always maps to the same file and a new card overwrites the old one. shareCachedImage and
        // cachedImageExists must build names the same way.
        String fileName = Base64.encodeToString((poemTitleStr + poemAuthor).getBytes(), Base64.URL_SAFE);
        fileName = fileName + fileSuffix;
        //保存图片到磁盘
        File dirCache = new File(AppCacheManager.cacheDir);
        // mkdir creates a single level, so the cache directory is made before the share directory.
        // Joining path + fileName directly assumes shareCacheDir ends with a separator.
        if (!dirCache.exists()) {
            dirCache.mkdir();
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            FileOutputStream fos = new FileOutputStream(path + fileName);
            // The suffix is fixed to .jpeg, so only the JPEG branch runs, at quality 50; the other
            // branches would apply only if the suffix were changed.
            if (fileSuffix.equals(".png")) {
                poemPic.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else if (fileSuffix.equals(".webp")) {
                poemPic.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else if (fileSuffix.equals(".jpeg")) {
                poemPic.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            }
            fos.close();
            // On success the full file path is returned. A failure to open or write the file
            // prints the stack trace and falls through to an empty path.
            return path + fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 分享文本
     *
     * @param context context
     */
    public static void shareText(Context context) {
        // Shares a fixed promotional line through ACTION_SEND, and the chooser lets the user pick
        // the target app.
        String text = "古诗文App: " + "http://www.coolapk.com/apk/app.jalmeto.com.poems";
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");// 设置分享内容的类型
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享至");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                text);// 分享的内容
        context.startActivity(Intent.createChooser(shareIntent, "分享"));// 目标应用选择对话框的标题
    }

    /**
     * 分享图片
     *
     * @param context     context
     * @param imgPathName 图片路径
     */
    public static void shareImage(Context context, String imgPathName) {
        // An empty path, such as the one createShareImage returns on failure, stops here with a
        // toast.
        if (StringUtils.isEmpty(imgPathName)) {
            ToastUtils.show(context, "分享失败,请重试");
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        // From API 24 on, file URIs can't be handed to other apps, so a content URI from
        // FileProvider is used instead. Its authority string must match the provider declared in
        // the manifest.
        if (Build.VERSION.SDK_INT > 23) {
            Uri contentUri =
                    FileProvider.getUriForFile(context, "app.jalmeto.com.poems.fileProvider", new File(imgPathName));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            // Older versions share the raw file path as a file URI.
            String imagePath = "file:///" + imgPathName;
            Uri imageUri = Uri.parse(imagePath);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        String tempTypeStr = "image/*";
        shareIntent.setType(tempTypeStr);// 设置分享内容的类型
        // The flag gives the receiving app temporary read access to the shared content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "选择分享方式"));// 目标应用选择对话框的标题
    }

    /**
     * 分享缓存到文件夹中的图片
     *
     * @param poemTitle  古诗题目
     * @param poemAuthor 古诗作者
     */
    public static void shareCachedImage(Context context, String poemTitle, String poemAuthor) {
        // Rebuilds the name from the given title and author the same way createShareImage does,
        // without checking that the file exists; cachedImageExists answers that question.
        String fileName = Base64.encodeToString((poemTitle + poemAuthor).getBytes(), Base64.URL_SAFE);
        fileName = fileName + ".jpeg";
        shareImage(context, AppCacheManager.shareCacheDir + fileName);
    }


    private static void drawJustifiedLine(Canvas canvas, int pageWidth,
                                          String laidString, float textWidth, int x, int y, TextPaint textPaint) {
        float xx = 0;
        // A line starting with a two-space indent draws the two spaces first and justifies only
        // the rest, while textWidth still includes the indent's width.
        if (startsWithIndent(laidString)) {
            canvas.drawText("  ", x, y, textPaint);
            xx += StaticLayout.getDesiredWidth("  ", textPaint);
            //补全两个空格
            laidString = laidString.substring(2);
        }
        /* -------- 判断是否是英文 ------- */
        boolean isEnglish = containsEnglish(laidString);
        if (isEnglish) {
            String[] splits = laidString.split(" ");
            int num = splits.length;
            float words;
            float xSum;
            // With several words the spare room is divided over the gaps between them, while a
            // single word gets all of it. For example, 1000 - 880 spread over 4 words gives 40 px
            // per gap.
            if (num > 1) {
                words = (float) num - 1;
                xSum = (pageWidth - textWidth) / words;
            } else {
                xSum = pageWidth - textWidth;
            }
            //若以空格分割字符串，只有一个元素
            //如 :"I" 无法可用分割
            for (int i = 0; i < splits.length; i++) {
                String split = splits[i];
                // Each word gets its trailing space back, since split removed it.
                split = split + " ";
                float wordWidth;
                // A lone word, or any non-last word containing Chinese, is spread character by
                // character, with the appended space counted as a character. Other words are drawn
                // whole with the word gap after them.
                if (splits.length == 1 || (containsChinese(split) && i < splits.length - 1)) {
                    //若中英混输，则按照汉字处理位置
                    if (split.length() <= 1) {
                        wordWidth = xSum;
                    } else {
                        // The share is divided over the characters after the first, counting the
                        // appended space. An empty word from two adjacent spaces leaves only that
                        // space and takes the whole share.
                        wordWidth = xSum / (split.length() - 1);
                    }
                    for (int j = 0; j < split.length(); j++) {
                        String s = String.valueOf(split.charAt(j));
                        float charWidth = StaticLayout.getDesiredWidth(s, textPaint);
                        canvas.drawText(s, x + xx, y, textPaint);
                        xx += charWidth;
                        xx += wordWidth;
                    }

                } else {
                    wordWidth = StaticLayout.getDesiredWidth(split, textPaint);
                    canvas.drawText(split, x + xx, y, textPaint);
                    xx += wordWidth + xSum;
                }
            }
        } else {
            //如果是中文
            int num = laidString.length();
            // With one character the divisor is zero, giving an infinite float gap, but that gap
            // is only added after the sole character has been drawn.
            float xSum = (pageWidth - textWidth) / (num - 1);

            //开始排列每个文字的位置
            for (int i = 0; i < laidString.length(); i++) {
                String s = String.valueOf(laidString.charAt(i));
                float charWidth = StaticLayout.getDesiredWidth(s, textPaint);

                // Each character advances by its own measured width plus the gap, so glyphs keep
                // their sizes and only the spacing grows.
                canvas.drawText(s, x + xx, y, textPaint);
                xx += charWidth;
                xx += xSum;
            }

        }

    }


    private static boolean startsWithIndent(String text) {
        // A line counts as indented only with two leading spaces and at least four characters, so
        // stripping the two spaces always leaves two or more behind.
        return (text.length() > 3 && text.charAt(0) == ' ' && text.charAt(
                1) == ' ');
    }


    /**
     * 图片是否存在
     *
     * @param poemTitle  诗题
     * @param poemAuthor 诗作者
     * @return boolean
     */
    public static boolean cachedImageExists(String poemTitle, String poemAuthor) {
        // Uses the same name scheme as createShareImage, built from the given title and author.
        String fileName = Base64.encodeToString((poemTitle + poemAuthor).getBytes(), Base64.URL_SAFE);
        fileName = fileName + ".jpeg";
        String path = AppCacheManager.shareCacheDir + fileName;
        File file = new File(path);
        return file.exists();
    }

    private static boolean isJustifiable(String s) {
        // Empty lines are never justified. Any other line is justified unless it ends in a
        // newline, that is, unless it closes a paragraph.
        if (s.length() == 0)
            return false;
        return s.charAt(s.length() - 1) != '\n';
    }

    private static String stripInterpunct(String str) {
        // Removes every middle dot; input without one is returned as is.
        if (str.contains("·")) {
            return str.replaceAll("·", "");
        } else {
            return str;
        }

    }

    /**
     * 匹配传入的字符串中是否含有英文字符
     */
    private static boolean containsEnglish(String str) {
        // Any ASCII letter counts as English, so a mostly Chinese line with one Latin letter takes
        // the word-splitting path in drawJustifiedLine.
        String regex = ".*[a-zA-Z]+.*";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * 匹配传入的字符串中是否含有中文字符
     */
    private static boolean containsChinese(String str) {
        // Covers only the basic CJK unified ideographs range, so full-width punctuation on its own
        // does not count as Chinese.
        String regex = ".*[\\u4e00-\\u9fa5]+.*";
        return Pattern.compile(regex).matcher(str).matches();
    }

}
