/*
 * Holds one bill as strings, including its year, period, building and receiver's mobile number.
 */
package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class Bill {
    public String id;
    public String title;
    public String amount;
    public String dueDate;
    public String status;
    public String yearId;
    public String periodId;
    public String buildingId;
    public String receiverMobileNo;

    public Bill(String id, String title, String amount, String dueDate, String payment, String yearId, String periodId, String buildingId, String receiverMobileNo) {
        this.id = id;
        this.title = title;
        this.amount = amount;
        this.dueDate = dueDate;
        // status takes the constructor's payment argument; every other field takes the argument of
        // the same name.
        this.status = payment;
        this.yearId = yearId;
        this.periodId = periodId;
        this.buildingId = buildingId;
        this.receiverMobileNo = receiverMobileNo;
    }
}
