package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class CalcRule {
    public String title;
    public String amount;
    public String calcWay;
    public String includeEmpty;

    public CalcRule(String title, String amount, String calcWay, String skipEmpty) {
        this.title = title;
        this.amount = amount;
        this.calcWay = calcWay;
        this.includeEmpty = skipEmpty;
    }
}
