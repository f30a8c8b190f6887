/*
 * Holds one donation option. Which constructor ran decides which of alipayCode and qrCodeRes is
 * set; the other keeps its default, null or 0.
 */
package app.jalmeto.com.poems.donate.model;

/**
 * One amount of the donate grid: type 0 goes through Alipay with its payment code, type 1 shows
 * its WeChat QR image.
 */
public class DonateItem {
    private int type;
    private String name;
    private String alipayCode;
    /**
     * A drawable resource id, left at 0 when the Alipay constructor was used.
     */
    private int qrCodeRes;

    public DonateItem(int type, String name, String alipayCode) {
        this.type = type;
        this.name = name;
        this.alipayCode = alipayCode;
    }

    public DonateItem(int type, String name, int qrCodeRes) {
        this.type = type;
        this.name = name;
        this.qrCodeRes = qrCodeRes;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAlipayCode() {
        return alipayCode;
    }

    public int getQrCodeRes() {
        return qrCodeRes;
    }
}
