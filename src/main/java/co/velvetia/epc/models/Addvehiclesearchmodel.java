/*
 * One add-vehicle search hit as two strings, an SKU id and its description, set through the
 * setters.
 */
package co.velvetia.epc.models;

public class Addvehiclesearchmodel {
    private String skudetails_id;
    private String sku_description;

    public void setSkudetails_id(String skudetails_id) {
        this.skudetails_id = skudetails_id;
    }

    public void setSku_description(String sku_description) {
        this.sku_description = sku_description;
    }
}
