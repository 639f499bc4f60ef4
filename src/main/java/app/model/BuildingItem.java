package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class BuildingItem {
    public String buildingId;
    public String buildingName;
    public String address;
    public String userType;

    public BuildingItem(String buildingId, String buildingName, String address, String userType) {
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.address = address;
        this.userType = userType;
    }
}
