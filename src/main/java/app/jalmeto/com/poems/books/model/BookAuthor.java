/*
 * Serializable bean for an author record, read and written only through plain accessors with no
 * checks; id and likes are ints that default to 0, and the text fields default to null.
 */
package app.jalmeto.com.poems.books.model;

import java.io.Serializable;

public class BookAuthor  implements Serializable{
    private int id;
    private String nameStr;
    private String chaodai;
    private String cont;
    /**
     * Typed as Object, so serializing the author works only while the value held here is null or
     * itself Serializable.
     */
    private Object ipStr;
    private String creTime;
    private String pic;
    private int likes;

    public String getChaodai() {
        return chaodai;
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

    public int getLikes() {
        return likes;
    }

    public String getNameStr() {
        return nameStr;
    }

    public String getPic() {
        return pic;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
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

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setNameStr(String nameStr) {
        this.nameStr = nameStr;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
