package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class ManagerChange {
    public String buildingName;
    public String oldManager;
    public String newManager;
    public String regDate;
    public String description;

    public ManagerChange(String buildingName, String oldManager, String newManager, String regDate, String description) {
        this.buildingName = buildingName;
        this.oldManager = oldManager;
        this.newManager = newManager;
        this.regDate = regDate;
        this.description = description;
    }
}
