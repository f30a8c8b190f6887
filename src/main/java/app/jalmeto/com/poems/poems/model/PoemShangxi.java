/*
 * One PoemShangxi entry of a poem, parsed by fastjson from the shangxis array under tb_shangxis in
 * PoemPresenter.loadPoem and kept in Poem.poemShangxiList. It has the same fields as PoemFanYi
 * except cankao.
 */
package app.jalmeto.com.poems.poems.model;

import java.io.Serializable;

public class PoemShangxi implements Serializable {

    private int id;
    private int shiID;
    private String author;
    private String cont;
    /**
     * Accessors isIsYuanchuang and setIsYuanchuang make the bean property name isYuanchuang,
     * matching the field name.
     */
    private boolean isYuanchuang;
    /**
     * ok and noOk are plain ints with default 0; nothing here keeps them non-negative.
     */
    private int ok;
    private int noOk;
    private String nameStr;
    /**
     * Defaults to false and is written only by setLoaded.
     */
    private boolean loaded = false;

    public String getAuthor() {
        return author;
    }

    public String getCont() {
        return cont;
    }

    public int getId() {
        return id;
    }

    public String getNameStr() {
        return nameStr;
    }

    public int getNoOk() {
        return noOk;
    }

    public int getOk() {
        return ok;
    }

    public int getShiID() {
        return shiID;
    }

    public boolean isIsYuanchuang() {
        return isYuanchuang;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsYuanchuang(boolean yuanchuang) {
        isYuanchuang = yuanchuang;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setNoOk(int noOk) {
        this.noOk = noOk;
    }

    public void setOk(int ok) {
        this.ok = ok;
    }

    public void setShiID(int shiID) {
        this.shiID = shiID;
    }
}
