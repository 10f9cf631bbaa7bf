/*
 * Strings describing one dealer or distributor: identity, shop, contact details, location,
 * distance, type, role and vertical name. Every value is stored exactly as given, with no parsing,
 * trimming or validation, and each getter returns null until its setter has been called.
 */
package co.velvetia.epc.models;

public class Dealermodel {
    private String distributorid;
    private String name;
    private String shopid;
    private String address;
    private String email;
    private String phone;
    private String city;
    private String state;
    /**
     * The pincode is text, so leading zeros survive unchanged.
     */
    private String pincode;
    /**
     * Coordinates are kept as text, so a value like "12.97" stays exactly as received with no
     * rounding; latitude and longitude have setters only.
     */
    private String latitude;
    private String longitude;
    /**
     * Distance is text too, so it keeps whatever units and formatting the source gave; nothing
     * here converts or compares it.
     */
    private String distance;
    /**
     * Type has a setter only, unlike rolename and verticalname, which can be read back.
     */
    private String type;
    private String rolename;
    private String verticalname;

    public String getDistributorid() {
        return distributorid;
    }

    public void setDistributorid(String distributorid) {
        this.distributorid = distributorid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getVerticalname() {
        return verticalname;
    }

    public void setVerticalname(String verticalname) {
        this.verticalname = verticalname;
    }
}
