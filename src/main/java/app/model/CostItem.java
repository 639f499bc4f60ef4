package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class CostItem {
    public String id;
    public String title;
    public String year;
    public String monthId;
    public String amount;
    public String payMethod;
    public String calcMethod;

    public CostItem(String rowId, String title, String year, String monthId, String amount, String payMethod, String calcMethod) {
        this.id = rowId;
        this.title = title;
        this.year = year;
        this.monthId = monthId;
        this.amount = amount;
        this.payMethod = payMethod;
        this.calcMethod = calcMethod;
    }
}
