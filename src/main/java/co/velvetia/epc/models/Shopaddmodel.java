/*
 * Mutable holder for one address: its id, street text, city, state, pincode and coordinates, all
 * strings with plain getters and setters that keep values unchanged.
 */
package co.velvetia.epc.models;

public class Shopaddmodel {
    private String addid;
    private String address;
    private String city;
    private String state;
    /**
     * The pincode is kept as text, so no length or digit check happens here.
     */
    private String pincode;
    /**
     * Latitude and longitude are strings; any numeric use, such as placing the point on a map,
     * needs a parse first.
     */
    private String lat;
    private String lng;

    public String getAddid() {
        return addid;
    }

    public void setAddid(String addid) {
        this.addid = addid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
