/*
 * Mutable holder for one part search result: an id, the model name, part number and description,
 * and the plate's id and description, all strings stored without checks.
 */
package co.velvetia.epc.models;

public class SearchpartModel {
    private String id;
    private String modelname;
    /**
     * The part number is a string, so leading zeros or letters in it are kept exactly as given.
     */
    private String partno;
    private String partdesc;
    private String plateid;
    private String platedesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelname() {
        return modelname;
    }

    public void setModelname(String modelname) {
        this.modelname = modelname;
    }

    public String getPartno() {
        return partno;
    }

    public void setPartno(String partno) {
        this.partno = partno;
    }

    public String getPartdesc() {
        return partdesc;
    }

    public void setPartdesc(String partdesc) {
        this.partdesc = partdesc;
    }

    public void setPlateid(String plateid) {
        this.plateid = plateid;
    }

    public String getPlatedesc() {
        return platedesc;
    }

    public void setPlatedesc(String platedesc) {
        this.platedesc = platedesc;
    }
}
