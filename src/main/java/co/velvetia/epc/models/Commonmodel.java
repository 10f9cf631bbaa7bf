/*
 * Generic list item of id, image, name and redndblue strings, each with a plain getter and setter
 * and no checks, so any value, null included, is stored and returned as given.
 */
package co.velvetia.epc.models;

public class Commonmodel {
    private String id;
    private String image;
    private String name;
    private String redndblue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedndblue() {
        return redndblue;
    }

    public void setRedndblue(String redndblue) {
        this.redndblue = redndblue;
    }
}
