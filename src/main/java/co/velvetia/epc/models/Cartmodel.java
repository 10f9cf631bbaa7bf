/*
 * One cart line held as strings: the BOM plate part id, part number, quantity and line total, with
 * no checks on what is stored.
 */
package co.velvetia.epc.models;

public class Cartmodel {
    private String bom_plate_part_id;
    private String part_number;
    /**
     * Quantity is text, so any arithmetic on it needs parsing first; an empty or non-numeric value
     * is stored unchanged.
     */
    private String quantity;
    private String line_total;

    public String getBom_plate_part_id() {
        return bom_plate_part_id;
    }

    public void setBom_plate_part_id(String bom_plate_part_id) {
        this.bom_plate_part_id = bom_plate_part_id;
    }

    public String getPart_number() {
        return part_number;
    }

    public void setPart_number(String part_number) {
        this.part_number = part_number;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setLine_total(String line_total) {
        this.line_total = line_total;
    }
}
