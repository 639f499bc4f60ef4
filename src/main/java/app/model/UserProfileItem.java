/*
 * Holds one member's profile as strings: contact, name, unit details, building, validity and
 * status.
 */
package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class UserProfileItem {
    public String mobileNo;
    public String buildingId;
    public String firstName;
    public String lastName;
    public String gender;
    public String units;
    public String persons;
    public String area;
    public String storage;
    public String parking;
    public String vacant;
    public String buildingName;
    public String address;
    public String validDate;
    public String city;
    public String status;

    /**
     * Several arguments are stored under other names: phoneNo becomes mobileNo, name and family
     * become firstName and lastName, unitNo becomes units, peopleNo becomes persons, isEmpty
     * becomes vacant and cityName becomes city.
     */
    public UserProfileItem(String phoneNo, String buildingId, String name, String family, String gender, String unitNo, String peopleNo, String area, String storage, String parking, String isEmpty, String buildingName, String address, String validDate, String cityName, String status) {
        this.mobileNo = phoneNo;
        this.buildingId = buildingId;
        this.firstName = name;
        this.lastName = family;
        this.gender = gender;
        this.units = unitNo;
        this.persons = peopleNo;
        this.area = area;
        this.storage = storage;
        this.parking = parking;
        // vacant stays a string as given; nothing here turns it into a boolean.
        this.vacant = isEmpty;
        this.buildingName = buildingName;
        this.address = address;
        this.validDate = validDate;
        this.city = cityName;
        this.status = status;
    }
}
