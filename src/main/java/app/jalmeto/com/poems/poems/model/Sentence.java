/*
 * One entry of a sentence list, parsed by fastjson from the mingjus array in
 * PoemPresenter.loadSentences, shuffled there and handed to SentenceListView.onSentencesLoaded.
 * Each accessor reads or writes one field unchanged.
 */
package app.jalmeto.com.poems.poems.model;

import java.io.Serializable;

public class Sentence implements Serializable {

    private int id;
    /**
     * Typed Object, so it keeps whatever JSON value arrives, a String, number, JSONObject or null,
     * and callers must check its type.
     */
    private Object ipStr;
    private String author;
    private String nameStr;
    private String type;
    private String classStr;
    private int exing;
    /**
     * shiID and shiName are stored side by side with no check that they refer to the same record.
     */
    private int shiID;
    private String shiName;

    public String getAuthor() {
        return author;
    }

    public String getClassStr() {
        return classStr;
    }

    public int getExing() {
        return exing;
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

    public int getShiID() {
        return shiID;
    }

    public String getShiName() {
        return shiName;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClassStr(String classStr) {
        this.classStr = classStr;
    }

    public void setExing(int exing) {
        this.exing = exing;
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

    public void setShiID(int shiID) {
        this.shiID = shiID;
    }

    public void setShiName(String shiName) {
        this.shiName = shiName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
