package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class NotifyItem {
    public String id;
    public String title;
    public String referenceTable;
    public String referenceId;

    public NotifyItem(String id, String title, String referenceTable, String referenceId) {
        this.id = id;
        this.title = title;
        this.referenceTable = referenceTable;
        this.referenceId = referenceId;
    }
}
