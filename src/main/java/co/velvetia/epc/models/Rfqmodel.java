/*
 * Mutable holder of string values for a quotation request: order number, date and status, the
 * requester's contact details and coordinates, and one part with its quantity, line total, quoted
 * price and status. Each field is set through its own setter, which stores the value unchanged;
 * fields stay null until set.
 */
package co.velvetia.epc.models;

public class Rfqmodel {
    private String orderno;
    private String orderdate;
    private String orderstatus;
    private String name;
    private String phonenumber;
    private String email;
    /**
     * Latitude and longitude are held as text, not numbers, so any parse or range check has to
     * happen where they are read.
     */
    private String lat;
    private String lng;
    private String orderquotation;
    private String partno;
    private String partquan;
    /**
     * The names partqlinetotal and quatedprice keep this spelling in their setters too.
     */
    private String partqlinetotal;
    private String quatedprice;
    private String partstatus;

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setOrderquotation(String orderquotation) {
        this.orderquotation = orderquotation;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public void setPartquan(String partquan) {
        this.partquan = partquan;
    }

    public void setPartqlinetotal(String partqlinetotal) {
        this.partqlinetotal = partqlinetotal;
    }

    public void setQuatedprice(String quatedprice) {
        this.quatedprice = quatedprice;
    }

    public void setPartstatus(String partstatus) {
        this.partstatus = partstatus;
    }
}
