/*
 * Serializable bean with a book's base fields; it is the element type that
 * BookListListener.onListLoaded delivers and the type Book carries. Every accessor reads or writes
 * one field directly, with no validation, no copying and no defaults beyond Java's zero and null.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;

public class BookBaseInfo    implements Serializable {
    private int id;
    private String nameStr;
    private String cont;
    private String type;
    private String author;
    /**
     * These five int fields are stored independently; their setters accept any int, negative
     * values included, and a field that is never set reads 0.
     */
    private int bxing;
    private int cxing;
    private int dxing;
    private int exing;
    private int axing;
    private String pic;
    private String fenlei;
    private String classStr;
    /**
     * Held as Object, so serializing the whole record fails if something that is not Serializable
     * is stored here.
     */
    private Object ipStr;
    private String creTime;
    private String chaodai;
    /**
     * nameStrKey has its own setter; nothing here derives it from nameStr or keeps the two in
     * step.
     */
    private String nameStrKey;

    /**
     * Getters come first and setters after, each group ordered alphabetically by name rather than
     * by field order.
     */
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

    public String getClassStr() {
        return classStr;
    }

    public String getCont() {
        return cont;
    }

    public String getCreTime() {
        return creTime;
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

    public String getFenlei() {
        return fenlei;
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

    public String getNameStrKey() {
        return nameStrKey;
    }

    public String getPic() {
        return pic;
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

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public void setCreTime(String creTime) {
        this.creTime = creTime;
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

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIpStr(Object ipStr) {
        this.ipStr = ipStr;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setNameStrKey(String nameStrKey) {
        this.nameStrKey = nameStrKey;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }
}
