/*
 * One part row as strings: id, serial, description, part number and quantity, each with a plain
 * getter and setter and no checks on the stored value.
 */
package co.velvetia.epc.models;

public class Partmodel {
    private String id;
    private String serial;
    private String partdes;
    private String partno;
    /**
     * Quantity is text, so it needs parsing before any arithmetic.
     */
    private String partquan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPartdes() {
        return partdes;
    }

    public void setPartdes(String partdes) {
        this.partdes = partdes;
    }

    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public String getPartquan() {
        return partquan;
    }

    public void setPartquan(String partquan) {
        this.partquan = partquan;
    }
}
