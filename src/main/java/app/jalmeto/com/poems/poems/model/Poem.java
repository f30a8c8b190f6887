/*
 * Plain data holder for one poem: flat text and int fields plus four nested parts, a PoemDetails,
 * a PoemAuthor and lists of PoemFanYi and PoemShangxi entries. PoemPresenter.loadPoem builds one
 * with new Poem() and fills only the four nested parts. On that path the flat fields keep their
 * Java defaults, 0 for ints and null for objects. Every accessor reads or writes one field with no
 * checks or conversion.
 */
package app.jalmeto.com.poems.poems.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, and every nested type it holds (PoemAuthor, PoemDetails, PoemFanYi,
 * PoemShangxi) also does. The list objects themselves must be serializable too for Java
 * serialization of a Poem to succeed.
 */
public class Poem implements Serializable {

    private int id;
    private String nameStr;
    private String author;
    private String chaodai;
    private String cont;
    private String type;
    private String tag;
    /**
     * The five int fields bxing to exing default to 0 when never set, so a stored 0 cannot be told
     * apart from a missing value.
     */
    private int bxing;
    private int cxing;
    private int dxing;
    private int axing;
    private int exing;
    private String langsongAuthor;
    private String langsongAuthorPY;
    /**
     * Null until set; loadPoem sets it from a parsed JSON array, which may hold zero entries.
     */
    private List<PoemFanYi> poemFanYiList;
    private List<PoemShangxi> poemShangxiList;
    private String header_url;
    private String search_type;
    /**
     * Filled by loadPoem from the tb_author object of the detail response.
     */
    private PoemAuthor poemAuthor;
    /**
     * Filled by loadPoem from the tb_gushiwen object; it repeats most flat fields of this class,
     * and on that path the loaded values live here rather than in Poem's own fields.
     */
    private PoemDetails poemDetails;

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

    public String getHeader_url() {
        return header_url;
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

    public PoemAuthor getPoemAuthor() {
        return poemAuthor;
    }

    public PoemDetails getPoemDetails() {
        return poemDetails;
    }

    public List<PoemFanYi> getPoemFanYiList() {
        return poemFanYiList;
    }

    public List<PoemShangxi> getPoemShangxiList() {
        return poemShangxiList;
    }

    public String getSearch_type() {
        return search_type;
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

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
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

    public void setPoemAuthor(PoemAuthor poemAuthor) {
        this.poemAuthor = poemAuthor;
    }

    public void setPoemDetails(PoemDetails poemDetails) {
        this.poemDetails = poemDetails;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPoemFanYiList.
     */
    public void setPoemFanYiList(List<PoemFanYi> poemFanYiList) {
        this.poemFanYiList = poemFanYiList;
    }

    public void setPoemShangxiList(List<PoemShangxi> poemShangxiList) {
        this.poemShangxiList = poemShangxiList;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }
}
