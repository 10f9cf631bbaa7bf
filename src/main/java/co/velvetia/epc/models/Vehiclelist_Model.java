/*
 * Mutable holder of string fields for one vehicle entry: its id, product and SKU detail ids, model
 * name, image and manual URLs, manufacturing month and year, and SKU code. Each setter stores its
 * argument unchanged, and every field starts null.
 */
package co.velvetia.epc.models;

public class Vehiclelist_Model {
    /**
     * The field and its setter keep the spelling vehical_id.
     */
    private String vehical_id;
    private String product_id;
    private String skudetails_id;
    private String model_name;
    private String image_url;
    private String manual_url;
    /**
     * Month and year are separate strings; nothing here checks their range or joins them into a
     * date, so sorting or comparing by them needs parsing first.
     */
    private String manufacturing_month;
    private String manufacturing_year;
    /**
     * skucode is independent of skudetails_id; setting one leaves the other as it was.
     */
    private String skucode;

    public void setVehical_id(String vehical_id) {
        this.vehical_id = vehical_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSkudetails_id(String skudetails_id) {
        this.skudetails_id = skudetails_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setManual_url(String manual_url) {
        this.manual_url = manual_url;
    }

    public String getManufacturing_month() {
        return manufacturing_month;
    }

    public void setManufacturing_month(String manufacturing_month) {
        this.manufacturing_month = manufacturing_month;
    }

    public String getManufacturing_year() {
        return manufacturing_year;
    }

    public void setManufacturing_year(String manufacturing_year) {
        this.manufacturing_year = manufacturing_year;
    }

    public void setSkucode(String skucode) {
        this.skucode = skucode;
    }
}
