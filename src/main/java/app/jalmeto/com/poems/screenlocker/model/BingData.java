/*
 * Holds one wallpaper entry and orders entries by date, so Collections.max picks the newest one.
 */
package app.jalmeto.com.poems.screenlocker.model;

public class BingData implements Comparable {
    public BingData() {
    }

    public BingData(String date, String url) {

        this.date = date;
        this.url = url;
    }

    private String date;
    private String url;

    public int compareDate(BingData bd) {
        return getDateNumber() - bd.getDateNumber();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Strips the hyphens and parses the rest, so yyyy-MM-dd becomes the number yyyyMMdd and
     * numeric order equals date order; any other non-digit character throws NumberFormatException.
     */
    public int getDateNumber() {
        return Integer.parseInt(date.replace("-", ""));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(Object o) {
        return compareDate((BingData) o);
    }

    public String getHighResUrl() {
        // Returns the URL unchanged when it lacks the 1920x1080 suffix.
        return url.replace("_1920x1080", "_1920x1200");
    }

    @Override
    public String toString() {
        return "BingData{" +
                "date='" + date + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
