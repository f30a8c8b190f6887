/*
 * Serializable bean for one entry of the fanYi or shangxi lists in BookViewDetail; it is also the
 * type passed to BookDetailListener.onFanYiLoaded and onFanYiSelected. It holds an id, a bookvID
 * link, text fields, two int counters and two boolean flags, all set and read through unchecked
 * accessors.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;

public class BookViewFanYi  implements Serializable {
    private int id;
    private String nameStr;
    private String cont;
    private int bookvID;
    private boolean isPass;
    /**
     * ok and noOk are separate ints with no relation enforced between them; each defaults to 0.
     */
    private int ok;
    private int noOk;
    private String cankao;
    private boolean isYuanchuang;
    /**
     * Typed as Object, so serializing the entry needs whatever is stored here to be null or
     * Serializable.
     */
    private Object ipStr;
    private String creTime;
    private String author;

    public String getAuthor() {
        return author;
    }

    public int getBookvID() {
        return bookvID;
    }

    public String getCankao() {
        return cankao;
    }

    public String getCont() {
        return cont;
    }

    public String getCreTime() {
        return creTime;
    }

    public int getId() {
        return id;
    }

    public Object getIpStr() {
        return ipStr;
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

    /**
     * The getter names repeat the field's is prefix, so under JavaBeans naming the boolean
     * properties come out as isPass and isYuanchuang.
     */
    public boolean isIsPass() {
        return isPass;
    }

    public boolean isIsYuanchuang() {
        return isYuanchuang;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookvID(int bookvID) {
        this.bookvID = bookvID;
    }

    public void setCankao(String cankao) {
        this.cankao = cankao;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCreTime(String creTime) {
        this.creTime = creTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpStr(Object ipStr) {
        this.ipStr = ipStr;
    }

    public void setIsPass(boolean isPass) {
        this.isPass = isPass;
    }

    public void setIsYuanchuang(boolean isYuanchuang) {
        this.isYuanchuang = isYuanchuang;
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
}
