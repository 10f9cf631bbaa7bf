/*
 * Mutable record of string fields for one order line: order number, customer contact, date, part,
 * quantity, price, line total, position and status. Each setter stores its value unchanged, with
 * no validation, and every field starts null. Quantity, price and line total are kept as text, so
 * any arithmetic on them needs a parse first.
 */
package co.velvetia.epc.models;

public class Rejectmodel {
    /**
     * The field and its setter both use the spelling ordenno.
     */
    private String ordenno;
    private String name;
    private String phone;
    private String email;
    private String date;
    private String partno;
    private String partquan;
    private String orderpartdetailid;
    /**
     * Price and line total are separate strings; nothing here checks that the line total equals
     * price times quantity.
     */
    private String partprice;
    private String partlinetotal;
    private String position;
    private String partstatus;

    public void setOrdenno(String ordenno) {
        this.ordenno = ordenno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public void setPartquan(String partquan) {
        this.partquan = partquan;
    }

    public String getOrderpartdetailid() {
        return orderpartdetailid;
    }

    public void setOrderpartdetailid(String orderpartdetailid) {
        this.orderpartdetailid = orderpartdetailid;
    }

    public String getPartprice() {
        return partprice;
    }

    public void setPartprice(String partprice) {
        this.partprice = partprice;
    }

    public String getPartlinetotal() {
        return partlinetotal;
    }

    public void setPartlinetotal(String partlinetotal) {
        this.partlinetotal = partlinetotal;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPartstatus() {
        return partstatus;
    }

    public void setPartstatus(String partstatus) {
        this.partstatus = partstatus;
    }
}
