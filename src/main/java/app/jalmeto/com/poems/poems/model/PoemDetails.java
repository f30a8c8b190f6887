/*
 * Main text and attributes of a poem, built by fastjson in PoemPresenter.loadPoem from the
 * tb_gushiwen object and stored in Poem.poemDetails. It holds the same flat fields as Poem but no
 * nested author, PoemFanYi or PoemShangxi data, which loadPoem parses separately. Each accessor
 * reads or writes one field unchanged.
 */
package app.jalmeto.com.poems.poems.model;

import java.io.Serializable;

public class PoemDetails implements Serializable {

    /**
     * Stays 0 if the JSON has no id key, since an int field that is never set keeps its default.
     */
    private int id;
    private String author;
    /**
     * Stored exactly as received; this class does no trimming or escaping.
     */
    private String cont;
    private String nameStr;
    private String chaodai;
    private String tag;
    /**
     * The five int fields bxing to exing read 0 when the response omits them.
     */
    private int bxing;
    private int cxing;
    private int dxing;
    private int axing;
    private int exing;
    /**
     * Two String fields set independently; nothing here keeps langsongAuthorPY in step with
     * langsongAuthor.
     */
    private String langsongAuthor;
    private String langsongAuthorPY;
    private String type;

    public String getAuthor() {
        return author;
    }

    public int getAxing() {
        return axing;
    }

    public int getBxing() {
        return bxing;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getCont() {
        return cont;
    }

    public int getCxing() {
        return cxing;
    }

    public int getDxing() {
        return dxing;
    }

    public int getExing() {
        return exing;
    }

    public int getId() {
        return id;
    }

    public String getLangsongAuthor() {
        return langsongAuthor;
    }

    public String getLangsongAuthorPY() {
        return langsongAuthorPY;
    }

    public String getNameStr() {
        return nameStr;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAxing(int axing) {
        this.axing = axing;
    }

    public void setBxing(int bxing) {
        this.bxing = bxing;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCxing(int cxing) {
        this.cxing = cxing;
    }

    public void setDxing(int dxing) {
        this.dxing = dxing;
    }

    public void setExing(int exing) {
        this.exing = exing;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLangsongAuthor(String langsongAuthor) {
        this.langsongAuthor = langsongAuthor;
    }

    public void setLangsongAuthorPY(String langsongAuthorPY) {
        this.langsongAuthorPY = langsongAuthorPY;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
