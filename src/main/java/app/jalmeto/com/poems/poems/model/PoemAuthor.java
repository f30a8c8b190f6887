/*
 * Author record for a poem, built by fastjson in PoemPresenter.loadPoem from the tb_author object
 * and attached to a Poem; each accessor reads or writes one field unchanged.
 */
package app.jalmeto.com.poems.poems.model;

import java.io.Serializable;

public class PoemAuthor implements Serializable {

    private int id;
    private String pic;
    private String cont;
    private int likes;
    private String nameStr;
    /**
     * Kept as the raw string; no date parsing is done.
     */
    private String creTime;
    /**
     * chaodai and ipStr are typed Object, so they hold whatever the JSON value parses to, such as
     * a String, number, JSONObject or null; callers must check the runtime type before casting.
     */
    private Object chaodai;
    private Object ipStr;

    public Object getChaodai() {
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

    public void setChaodai(Object chaodai) {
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
