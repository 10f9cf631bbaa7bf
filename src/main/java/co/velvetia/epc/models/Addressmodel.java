/*
 * Holds one address as strings, filled field by field through its setters. The address id is the
 * one value with a getter, so it is the only field read back through this class.
 */
package co.velvetia.epc.models;

public class Addressmodel {
    private String addressid;
    private String houseno;
    private String apartname;
    private String street;
    private String landmark;
    private String area;
    private String city;
    /**
     * The pincode is text, so a leading zero is kept as typed rather than lost to numeric parsing.
     */
    private String pincode;
    private String type;
    /**
     * The default flag is kept as a string like every other field; nothing here turns it into a
     * boolean.
     */
    private String defaultaddress;

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    public void setApartname(String apartname) {
        this.apartname = apartname;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDefaultaddress(String defaultaddress) {
        this.defaultaddress = defaultaddress;
    }
}
