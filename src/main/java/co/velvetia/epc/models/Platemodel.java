/*
 * Mutable holder for four string values about a plate; each setter stores its argument as given,
 * without checks or parsing, and each field stays null until its setter runs.
 */
package co.velvetia.epc.models;

public class Platemodel {
    private String id;
    /**
     * The getter and setter keep this spelling, so callers use getPalteid and setPalteid.
     */
    private String palteid;
    private String platename;
    private String plateimage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPalteid() {
        return palteid;
    }

    public void setPalteid(String palteid) {
        this.palteid = palteid;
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
}
