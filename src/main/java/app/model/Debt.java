/*
 * Holds one debt as strings: title, the person's name and mobile, amount, year, period, due date
 * and status.
 */
package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class Debt {
    public String title;
    public String personName;
    public String personMobile;
    public String amount;
    public String yearId;
    public String periodId;
    public String dueDate;
    public String status;

    /**
     * Arguments are taken in the same order as the fields and stored without checks, so nulls pass
     * through.
     */
    public Debt(String title, String personName, String personMobile, String amount, String yearId, String periodId, String dueDate, String status) {
        this.title = title;
        this.personName = personName;
        this.personMobile = personMobile;
        this.amount = amount;
        this.yearId = yearId;
        this.periodId = periodId;
        this.dueDate = dueDate;
        this.status = status;
    }
}
