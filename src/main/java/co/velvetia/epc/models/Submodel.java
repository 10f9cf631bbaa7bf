/*
 * Mutable holder of string fields for an item with id, name, SKU code and description, date, image
 * URL and a checkback value; setters store values unchanged and every field starts null.
 */
package co.velvetia.epc.models;

public class Submodel {
    private String id;
    private String name;
    private String skudesc;
    private String skucode;
    /**
     * The date is plain text with no format enforced here.
     */
    private String date;
    private String imageurl;
    /**
     * checkback is a string, not a boolean, so any flag test on it compares text.
     */
    private String checkback;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkudesc() {
        return skudesc;
    }

    public void setSkudesc(String skudesc) {
        this.skudesc = skudesc;
    }

    public String getSkucode() {
        return skucode;
    }

    public void setSkucode(String skucode) {
        this.skucode = skucode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCheckback() {
        return checkback;
    }

    public void setCheckback(String checkback) {
        this.checkback = checkback;
    }
}
