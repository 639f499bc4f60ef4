/*
 * Holds one message sent to a manager, as strings, with its building, read date, sender and
 * registration date.
 */
package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class ManagerMessageItem {
    public String title;
    public String content;
    public String buildingName;
    public String readDate;
    public String sender;
    public String callNumber;
    public String regDate;

    public ManagerMessageItem(String title, String content, String buildingName, String readDate, String regUserName, String regUser, String regDate) {
        this.title = title;
        this.content = content;
        this.buildingName = buildingName;
        this.readDate = readDate;
        // sender takes regUserName and callNumber takes regUser; the other fields keep their
        // argument names.
        this.sender = regUserName;
        this.callNumber = regUser;
        this.regDate = regDate;
    }
}
