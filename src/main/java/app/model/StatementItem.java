package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class StatementItem {
    public String title;
    public String amount;
    public String yearId;
    public String periodId;
    public String status;
    public String dueDate;

    public StatementItem(String title, String amount, String yearId, String periodId, String status, String dueDate) {
        this.title = title;
        this.amount = amount;
        this.yearId = yearId;
        this.periodId = periodId;
        this.status = status;
        this.dueDate = dueDate;
    }
}
