package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores both values as given.
 */
public class Item {
    public int id;
    public String text;

    public Item(int id, String text){
        this.id = id;
        this.text = text;
    }
}
