package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class FundItem {
    public String amount;
    public String status;
    public String comment;
    public String regMobile;
    public String regDate;
    public String costTitle;

    public FundItem(String amount, String direction, String comment, String regMobile, String regDate, String costTitle) {
        this.amount = amount;
        this.status = direction;
        this.comment = comment;
        this.regMobile = regMobile;
        this.regDate = regDate;
        this.costTitle = costTitle;
    }
}
