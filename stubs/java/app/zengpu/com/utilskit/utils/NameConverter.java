/*
 * Stand-in for the maker's utilskit library (not served by any registry): NameConverter, an
 * author's name to the key of the author's image.
 */
package app.zengpu.com.utilskit.utils;

public class NameConverter {

    private static final NameConverter INSTANCE = new NameConverter();

    public static NameConverter getInstance() {
        return INSTANCE;
    }

    public String processAuthorForImg(String author) {
        return PinyinUtils.getInstance().toPinyin(author.trim());
    }
}
