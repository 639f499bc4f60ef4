/*
 * Pairs a count with a table name, both set at construction and publicly writable.
 */
package app.model;

public class Item {
    public int count;
    public String table;

    public Item(int count, String table){
        this.count = count;
        this.table = table;
    }
}
