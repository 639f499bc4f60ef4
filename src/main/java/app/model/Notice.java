package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class Notice {
    public String id;
    public String title;
    public String content;
    public String regDate;
    public String regName;
    public String status;

    public Notice(String id, String title, String content, String regDate, String regName, String status) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.regDate = regDate;
        this.regName = regName;
        this.status = status;
    }
}
