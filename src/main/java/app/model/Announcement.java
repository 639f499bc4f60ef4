package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class Announcement {
    public String id;
    public String title;
    public String content;
    public String imagePath;
    public String dateTime;

    public Announcement(String id, String title, String content, String imgUrl, String pRegDate) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.imagePath = imgUrl;
        this.dateTime = pRegDate;
    }
}
