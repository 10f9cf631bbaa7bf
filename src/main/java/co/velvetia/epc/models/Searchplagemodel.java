/*
 * Mutable holder for a plate search result: its id, name, image, plate id and VIN number, each a
 * string whose getter and setter store and return it unchanged.
 */
package co.velvetia.epc.models;

public class Searchplagemodel {
    /**
     * id and plateid are separate fields; setting one leaves the other as it was.
     */
    private String id;
    private String platename;
    private String plateimage;
    private String plateid;
    private String vinno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatename() {
        return platename;
    }

    public void setPlatename(String platename) {
        this.platename = platename;
    }

    public String getPlateimage() {
        return plateimage;
    }

    public void setPlateimage(String plateimage) {
        this.plateimage = plateimage;
    }

    public String getPlateid() {
        return plateid;
    }

    public void setPlateid(String plateid) {
        this.plateid = plateid;
    }

    public String getVinno() {
        return vinno;
    }

    public void setVinno(String vinno) {
        this.vinno = vinno;
    }
}
