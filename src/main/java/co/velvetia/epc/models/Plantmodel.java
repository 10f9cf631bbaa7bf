/*
 * One part's record at a plant, held as strings: part number, description, plant name, quantity,
 * status, validity window and the SKU code and description. Each field has a plain getter and
 * setter, so values are stored exactly as received.
 */
package co.velvetia.epc.models;

public class Plantmodel {
    private String partno;
    private String partdes;
    private String plantname;
    private String partquan;
    /**
     * Status is free text; nothing here limits it to a fixed set of values.
     */
    private String status;
    /**
     * The validity dates are kept as text in whatever pattern they arrive; Common.changedateFormat
     * can rewrite them once the source pattern is known, returning "" for text that does not
     * parse.
     */
    private String validityfrom;
    private String validityto;
    /**
     * SKU code and description are stored separately, so one can be set without the other.
     */
    private String skucode;
    private String skudesc;

    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public String getPartdes() {
        return partdes;
    }

    public void setPartdes(String partdes) {
        this.partdes = partdes;
    }

    public String getPlantname() {
        return plantname;
    }

    public void setPlantname(String plantname) {
        this.plantname = plantname;
    }

    public String getPartquan() {
        return partquan;
    }

    public void setPartquan(String partquan) {
        this.partquan = partquan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValidityfrom() {
        return validityfrom;
    }

    public void setValidityfrom(String validityfrom) {
        this.validityfrom = validityfrom;
    }

    public String getValidityto() {
        return validityto;
    }

    public void setValidityto(String validityto) {
        this.validityto = validityto;
    }

    public String getSkucode() {
        return skucode;
    }

    public void setSkucode(String skucode) {
        this.skucode = skucode;
    }

    public String getSkudesc() {
        return skudesc;
    }

    public void setSkudesc(String skudesc) {
        this.skudesc = skudesc;
    }
}
