/*
 * Cleans and reshapes classical Chinese text for display. HTML is reduced to plain text,
 * punctuation is normalized, and line breaks are inserted after sentence marks so verses sit one
 * clause per line. formatPoemText and cleanTitle prepare horizontal text.
 * convertVerticalPunctuation and toVerticalText swap brackets and quotes for their vertical
 * presentation forms, and toVerticalText puts one character per line. The two circled-break
 * methods push numbering characters onto new lines, and both rely on containsCircledDigit. Every
 * method is static and the class keeps no state, so each result depends only on its arguments.
 */
package app.jalmeto.com.poems.text;

import android.text.Html;

import app.zengpu.com.utilskit.utils.StringUtils;

import java.util.regex.Pattern;

public class PoemTextUtil {
    /**
     * Removes markup with regexes only, without decoding HTML entities. It runs three passes whose
     * order matters: tags first, then leftover break characters, then double ideographic spaces.
     */
    public static String stripTags(String value) {
        value = value.replaceAll("<[^>]*>", "");
        //去掉所有HTML标签后，/a 也应去掉
        value = value.replaceAll("<a>\\s*|\t|\r|\n</a>", "");
        // Two ideographic spaces, the usual Chinese paragraph indent, are removed as a pair; a
        // single one stays.
        value = value.replaceAll("　　", "");
        return value;
    }
    /**
     * 格式化内容
     * @param value 古诗文
     * @param type 类别
     * @return 处理后的古诗文
     */
    public static String formatPoemText(String value, String type) {
        // Empty input yields a fixed Chinese message rather than an empty string, so a caller can
        // show the result directly.
        if (StringUtils.isEmpty(value)) {
            return "好像出问题了哦";
        }
        //去标签,转成纯文本
        String contentStr = Html.fromHtml(value).toString();
        //如果是诗
        if (type.equals("诗")) {
            // Existing newlines are removed first, so the only breaks in the result are the ones
            // inserted after punctuation below.
            if (contentStr.contains("\n")) {
                contentStr = contentStr.replace("\n","");
            }
            if (contentStr.contains("。")) {
                contentStr = contentStr.replaceAll("。", "。\n");
            }
            // ASCII commas become full-width before the full-width comma step runs, so both kinds
            // end up as '，' followed by a break; "a,b，c" becomes "a，\nb，\nc".
            if (contentStr.contains(",")) {
                contentStr = contentStr.replaceAll(",", "，");
            }
            // An ASCII period is turned straight into the Chinese full stop plus a break, because
            // the full-stop step above has already run.
            if (contentStr.contains(".")) {
                contentStr = contentStr.replaceAll("\\.", "。\n");
            }
            if (contentStr.contains("，")) {
                contentStr = contentStr.replaceAll("，", "，\n");
            }
            if (contentStr.contains("？")) {
                contentStr = contentStr.replaceAll("？", "？\n");
            }
            if (contentStr.contains("！")) {
                contentStr = contentStr.replaceAll("！", "！\n");
            }
            if (contentStr.contains("?")) {
                contentStr = contentStr.replaceAll("\\?", "？\n");
            }
            if (contentStr.contains("!")) {
                contentStr = contentStr.replaceAll("!", "！\n");
            }
            // Semicolons follow the same two-step pattern as commas: ASCII is turned into
            // full-width first, then every full-width one gets a break.
            if (contentStr.contains(";")) {
                contentStr = contentStr.replaceAll(";", "；");
            }
            if (contentStr.contains("；")) {
                contentStr = contentStr.replaceAll("；", "；\n");
            }
            if (contentStr.contains("：")) {
                contentStr = contentStr.replaceAll("：", "：\n");
            }
            if (contentStr.contains(":")) {
                contentStr = contentStr.replaceAll(":", "：\n");
            }
            // Full-width parentheses are mapped to ASCII so that the single removal pattern
            // further down catches notes written with either kind.
            if (contentStr.contains("（")) {
                contentStr = contentStr.replaceAll("（", "(");
            }
            if (contentStr.contains("）")) {
                contentStr = contentStr.replaceAll("）", ")");
            }
            if (contentStr.contains(")")) {
                contentStr = contentStr.replaceAll("\\)", ")");
            }
            if (contentStr.contains("(")) {
                contentStr = contentStr.replaceAll("\\(", "(");
            }
            // By now every '。' is followed by a break, so a note that closes with ")。\n" loses the
            // stop but keeps its newline as ")\n".
            if (contentStr.contains(")。")) {
                contentStr = contentStr.replaceAll("\\)。", ")");
            }
            // 如果诗中有括号，直接去括号
            contentStr = contentStr.replaceAll("\\([^)]+\\)", " ");
            // The pattern just above replaces each non-empty parenthesized note with a space, and
            // since [^)] also matches newlines a note may span inserted breaks. This step then
            // deletes every ASCII space, including those placeholders, so "月光(注)，\n" becomes
            // "月光，\n".
            if (contentStr.contains(" ")) {
                contentStr = contentStr.replaceAll(" ", "");
            }
            // Paired ideographic spaces are removed after all breaks are in place, so paragraph
            // indents do not survive into the lines.
            if (contentStr.contains("　　")) {
                contentStr = contentStr.replaceAll("　　", "");
            }


        } else {
            //如果是文言文
            if (type.equals("文言文")) {
                // Classical prose returns right after HTML stripping, with its own line structure
                // and punctuation untouched.
                return contentStr;
            }
            // Any other type gets the poem treatment without the comma rules. Commas and ASCII
            // periods stay inline, so breaks come only after full stops, question and exclamation
            // marks, semicolons and colons.
            if (contentStr.contains("\n")) {
                contentStr = contentStr.replace("\n","");
            }
            if (contentStr.contains("。")) {
                contentStr = contentStr.replaceAll("。", "。\n");
            }
            if (contentStr.contains("（")) {
                contentStr = contentStr.replaceAll("（", "(");
            }
            if (contentStr.contains("）")) {
                contentStr = contentStr.replaceAll("）", ")");
            }
            if (contentStr.contains(")")) {
                contentStr = contentStr.replaceAll("\\)", ")");
            }
            if (contentStr.contains("(")) {
                contentStr = contentStr.replaceAll("\\(", "(");
            }
            if (contentStr.contains("？")) {
                contentStr = contentStr.replaceAll("？", "？\n");
            }
            if (contentStr.contains("！")) {
                contentStr = contentStr.replaceAll("！", "！\n");
            }
            if (contentStr.contains("?")) {
                contentStr = contentStr.replaceAll("\\?", "？\n");
            }
            if (contentStr.contains("!")) {
                contentStr = contentStr.replaceAll("!", "！\n");
            }
            if (contentStr.contains(";")) {
                contentStr = contentStr.replaceAll(";", "；");
            }
            if (contentStr.contains("；")) {
                contentStr = contentStr.replaceAll("；", "；\n");
            }
            if (contentStr.contains("：")) {
                contentStr = contentStr.replaceAll("：", "：\n");
            }
            if (contentStr.contains(":")) {
                contentStr = contentStr.replaceAll(":", "：\n");
            }
            // As in the poem branch, a full stop right after a closing parenthesis is dropped
            // while its inserted newline stays.
            if (contentStr.contains(")。")) {
                contentStr = contentStr.replaceAll("\\)。", ")");
            }

            // 如果诗中有括号，直接去括号
            contentStr = contentStr.replaceAll("\\([^)]+\\)", " ");
            // Notes in parentheses have become spaces and are deleted here along with every other
            // ASCII space, which also joins any words that had spaces between them.
            if (contentStr.contains(" ")) {
                contentStr = contentStr.replaceAll(" ", "");
            }
            if (contentStr.contains("　　")) {
                contentStr = contentStr.replaceAll("　　", "");
            }

        }
        // The result keeps a trailing newline whenever the text ended with a mark that produces a
        // break.
        return contentStr;

    }
    /**
     * 格式化标题，去掉 /(xxx)，并把 '。' 改为 '·'
     *
     * @param value 古诗文
     * @return 处理后的标题
     */
    public static String cleanTitle(String value) {
        // Empty titles come back as an empty string, unlike the body formatters, which return a
        // message.
        if (StringUtils.isEmpty(value)) {
            return "";
        } 
        // Newlines are removed so the title is a single line before it is split.
        if (value.contains("\n")) {
            value = value.replace("\n","");
        }
        //统一括号
        if (value.contains("（")) {
            value = value.replaceAll("（", "(");
        }
        if (value.contains("）")) {
            value = value.replaceAll("）", ")");
        }
        if (value.contains(")")) {
            value = value.replaceAll("\\)", ")");
        }
        if (value.contains("(")) {
            value = value.replaceAll("\\(", "(");
        }
        // Only the part before the first slash is kept, so "甲/乙" becomes "甲". A title that starts
        // with a slash leaves an empty string, because split returns an empty first element.
        if (value.contains("/")) {
            String[] tempTitles = value.split("/");
            value = tempTitles[0];
        }
        // Parenthesized notes are removed without leaving a space, unlike in the body formatters.
        // An empty pair "()" is left alone because the class needs at least one character.
        value = value.replaceAll("\\([^)]+\\)", "");
        // As soon as any '。' sits before the last two positions, every '。' in the title becomes
        // '·', including one at the very end. A title whose only '。' is in its last two positions
        // keeps it. For "甲。乙丙" the stop at index 1 is below 4 - 2, giving "甲·乙丙".
        for (int i = 0; i < value.length(); i++) {
            String strTemp = String.valueOf(value.charAt(i));
            if (strTemp.equals("。")) {
                if (i < value.length() - 2) {
                    value = value.replace("。", "·");
                }

            }
        }
        // trim removes leading and trailing ASCII whitespace and control characters, but not
        // ideographic spaces.
        return value.trim();
    }

    /**
     * 把双括号转换为竖向双括号，去空格与制表符，并加换行符
     *
     * @param value 古诗文
     * @param type 诗词的类型
     * @return 处理后的古诗文
     */
    public static String convertVerticalPunctuation(String value, String type) {
        // Empty input returns the same message as formatPoemText.
        if (StringUtils.isEmpty(value)) {
            return "好像出问题了哦";
        }
        //去标签,转成纯文本
        String mContentStr = Html.fromHtml(value).toString();
        // Full-width and ASCII parentheses both map to the same vertical pair, so the removal
        // pattern near the end only has to look for one opening form and one closing form.
        if (mContentStr.contains("（")) {
            mContentStr = mContentStr.replaceAll("（", "\uFE35");
        }
        if (mContentStr.contains("）")) {
            mContentStr = mContentStr.replaceAll("）", "\uFE36");
        }
        if (mContentStr.contains(")")) {
            mContentStr = mContentStr.replaceAll("\\)", "\uFE36");
        }
        if (mContentStr.contains("(")) {
            mContentStr = mContentStr.replaceAll("\\(", "\uFE35");
        }
        if (mContentStr.contains(")。")) {
            mContentStr = mContentStr.replaceAll("\\)。", "\uFE36");
        }
        //直排双引号
        if (mContentStr.contains("“")) {
            // Curly double and single quotes become vertical corner brackets, the usual quote
            // marks in vertical Chinese text.
            mContentStr = mContentStr.replaceAll("“", "\uFE43");
        }
        if (mContentStr.contains("”")) {
            mContentStr = mContentStr.replaceAll("”", "\uFE44");
        }
        //直排单引号
        if (mContentStr.contains("‘")) {
            mContentStr = mContentStr.replaceAll("‘", "\uFE41");
        }
        if (mContentStr.contains("’")) {
            mContentStr = mContentStr.replaceAll("’", "\uFE42");
        }
        //竖向黑色空心括号
        if (mContentStr.contains("【")) {
            mContentStr = mContentStr.replaceAll("【", "\uFE3B");
        }
        if (mContentStr.contains("】")) {
            mContentStr = mContentStr.replaceAll("】", "\uFE3C");
        }
        //竖向方括号
        if (mContentStr.contains("[")) {
            // '[' is escaped because replaceAll takes a regex. A bare ']' outside a character
            // class is literal, so it needs no escape.
            mContentStr = mContentStr.replaceAll("\\[", "\uFE39");
        }
        if (mContentStr.contains("]")) {
            mContentStr = mContentStr.replaceAll("]", "\uFE3A");
        }
        // Full-width square brackets and tortoise-shell brackets share the vertical pair used for
        // ASCII square brackets, so all three kinds look the same in the output.
        if (mContentStr.contains("［")) {
            mContentStr = mContentStr.replaceAll("［", "\uFE39");
        }
        if (mContentStr.contains("］")) {
            mContentStr = mContentStr.replaceAll("］", "\uFE3A");
        }
        if (mContentStr.contains("〔")) {
            mContentStr = mContentStr.replaceAll("〔", "\uFE39");
        }
        if (mContentStr.contains("〕")) {
            mContentStr = mContentStr.replaceAll("〕", "\uFE3A");
        }
        //竖向大括号
        if (mContentStr.contains("{")) {
            mContentStr = mContentStr.replaceAll("\\{", "\uFE37");
        }
        if (mContentStr.contains("}")) {
            mContentStr = mContentStr.replaceAll("\\}", "\uFE38");
        }
        //竖向尖括号
        if (mContentStr.contains("<")) {
            mContentStr = mContentStr.replaceAll("<", "\uFE3F");
        }
        if (mContentStr.contains(">")) {
            mContentStr = mContentStr.replaceAll(">", "\uFE40");
        }
        //竖向《》
        if (mContentStr.contains("《")) {
            mContentStr = mContentStr.replaceAll("《", "\uFE3D");
        }
        if (mContentStr.contains("》")) {
            mContentStr = mContentStr.replaceAll("》", "\uFE3E");
        }
        //横排省略号处理
        if (mContentStr.contains("…")) {
            // A single ellipsis character becomes three ASCII periods. For poems, words and songs,
            // the period step below later turns each of those periods into a newline.
            mContentStr = mContentStr.replaceAll("…", "...");
        }
        if (mContentStr.contains("······")) {
            // Six middle dots become six ASCII periods.
            mContentStr = mContentStr.replaceAll("······", "......");
        }
        //横排的破折号
        if (mContentStr.contains("—")) {
            // Each em dash becomes a vertical bar, which reads as a dash when the text runs top to
            // bottom.
            mContentStr = mContentStr.replaceAll("—", "|");
        }

        //如果是诗、词或曲
        if (type.equals("诗") || type.equals("词") || type.equals("曲")) {
            // For poems, words and songs, sentence punctuation is removed rather than kept, with
            // each mark becoming a newline; "春眠不觉晓，处处闻啼鸟。" turns into "春眠不觉晓\n处处闻啼鸟\n".
            if (mContentStr.contains("\n")) {
                mContentStr = mContentStr.replace("\n","");
            }
            if (mContentStr.contains("。")) {
                mContentStr = mContentStr.replaceAll("。", "\n");
            }
            if (mContentStr.contains(",")) {
                mContentStr = mContentStr.replaceAll(",", "\n");
            }
            // Every ASCII period, including those made from ellipses above, becomes its own
            // newline, so an ellipsis leaves three breaks in a row.
            if (mContentStr.contains(".")) {
                mContentStr = mContentStr.replaceAll("\\.", "\n");
            }
            if (mContentStr.contains("，")) {
                mContentStr = mContentStr.replaceAll("，", "\n");
            }
            if (mContentStr.contains("？")) {
                mContentStr = mContentStr.replaceAll("？", "\n");
            }
            if (mContentStr.contains("！")) {
                mContentStr = mContentStr.replaceAll("！", "\n");
            }
            if (mContentStr.contains("?")) {
                mContentStr = mContentStr.replaceAll("\\?", "\n");
            }
            if (mContentStr.contains("!")) {
                mContentStr = mContentStr.replaceAll("!", "\n");
            }
            if (mContentStr.contains(";")) {
                mContentStr = mContentStr.replaceAll(";", "\n");
            }
            if (mContentStr.contains("；")) {
                mContentStr = mContentStr.replaceAll("；", "\n");
            }
            if (mContentStr.contains("：")) {
                mContentStr = mContentStr.replaceAll("：", "\n");
            }
            if (mContentStr.contains(":")) {
                mContentStr = mContentStr.replaceAll(":", "\n");
            }
            // 如果诗中有括号，直接去括号
            mContentStr = mContentStr.replaceAll("\uFE35[^\uFE36]+\uFE36", " ");
            // Notes in vertical parentheses were replaced by a space just above. This step deletes
            // those spaces together with every other ASCII space in the text.
            if (mContentStr.contains(" ")) {
                mContentStr = mContentStr.replaceAll(" ", "");
            }
            if (mContentStr.contains("　　")) {
                mContentStr = mContentStr.replaceAll("　　", "");
            }


        } else {
            //如果是文言文
            if (type.equals("文言文")) {
                //为横排
            }
        }
        // Types other than poems, words and songs, classical prose included, come back with only
        // the bracket, quote, ellipsis and dash substitutions applied.
        return mContentStr;

    }


    /**
     * 转化字符串为竖向文字
     *
     * @param cs 字符串对象
     * @return 每个字符之间加换行符后的竖向文字
     */
    public static String toVerticalText(String cs) {
        // vText grows one character at a time and stays empty when the mapped value is empty.
        String vText = "";
        String value = cs;
        // cs must not be null, because contains is called on it before any emptiness check.
        if (value.contains("（")) {
            value = value.replaceAll("（", "\uFE35");
        }
        if (value.contains("）")) {
            value = value.replaceAll("）", "\uFE36");
        }
        if (value.contains(")")) {
            value = value.replaceAll("\\)", "\uFE36");
        }
        if (value.contains("(")) {
            value = value.replaceAll("\\(", "\uFE35");
        }
        if (value.contains("/")) {
            // Slashes and enumeration commas become spaces, so each still takes up one line of the
            // vertical output.
            value = value.replaceAll("/", " ");
        }
        if (value.contains("、")) {
            value = value.replaceAll("、", " ");
        }

        if (!StringUtils.isEmpty(value)) {
            // A newline goes after every character but the last, so "春晓" becomes "春\n晓" with no
            // trailing break.
            for (int i = 0; i < value.length(); i++) {
                if (i == value.length() - 1) {
                    vText = vText + value.charAt(i);
                } else {
                    vText = vText + value.charAt(i) + "\n";
                }
            }
        }

        return vText;
    }

    /**
     * 在指定标题后和可以分段的符号附近添加换行符
     *
     * @param title 标题
     * @param body 要添加换行符的字符串
     * @return 处理后的古诗文
     */

    public static String appendCircledBreaks(String title, String body) {
        //如果有序号，在序号 ① ② ③ ④⑤⑥⑦⑧⑨附近也加换行符覆盖式修改body
        for (int i = 0; i < body.length(); i++) {
            // body is reassigned inside the loop, and the loop re-reads body.length() on each
            // pass, so it also walks over the inserted newlines. After "a①b" becomes "a\n①b", the
            // next index lands on '①' again and the contains check stops a second insertion.
            String strTemp = String.valueOf(body.charAt(i));
            if (containsCircledDigit(strTemp)) {
                //如果①附近没有换行符，则在①附近加一个换行符
                if (!body.contains("\n" + strTemp)) {
                    // Once any occurrence already has a newline before it, the character is
                    // skipped and its other occurrences stay unbroken; otherwise replaceAll puts a
                    // newline before all of them at once. The character is used as a regex, which
                    // works because the matched characters are not regex metacharacters.
                    body = body.replaceAll(strTemp, "\n" + strTemp);
                }
                continue;
            }
        }
        // The title is always joined with one newline, even when body starts with a newline from
        // the loop, and in that case an empty line appears between them.
        return title + "\n" + body;
    }

    /**
     * 在可以分段的符号附近添加换行符
     *
     * @param body 要添加换行符的字符串
     * @return 处理后的古诗文
     */

    public static String insertCircledBreaks(String body) {
        //如果有序号，在序号 ① ② ③ ④⑤⑥⑦⑧⑨附近也加换行符覆盖式修改body
        for (int i = 0; i < body.length(); i++) {
            // This is the same loop as appendCircledBreaks without the title, with the same edge
            // cases.
            String strTemp = String.valueOf(body.charAt(i));
            if (containsCircledDigit(strTemp)) {
                //如果①附近没有换行符，则在①附近加一个换行符
                if (!body.contains("\n" + strTemp)) {
                    body = body.replaceAll(strTemp, "\n" + strTemp);
                }
                continue;
            }
        }
        // A body with no matched characters comes back unchanged.
        return body;
    }

    /**
     * 匹配传入的字符串中是否含有特殊数字字符 ①②③④⑤⑥⑦⑧⑨
     */
    private static boolean containsCircledDigit(String str) {
        // matches() requires the whole string to fit, hence the leading and trailing .*. Because .
        // excludes line terminators, a multi-line string would not match, but both callers pass
        // single characters. The pattern is compiled anew on each call.
        String regex = ".*[\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469\u247e\u247f\u2480\u2481\u2482\u2483\u2484\u2485]+.*";
        return Pattern.compile(regex).matcher(str).matches();
    }
}
