/*
 * Holds one poll with its title, dates and answer counts.
 */
package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class Poll {
    public String id;
    public String title;
    public String regDate;
    public String validDate;
    /**
     * The counts are boxed Integers, so a null can be stored and unboxing it into an int throws
     * NullPointerException.
     */
    public Integer totalPerson;
    public Integer totalAgree;
    public Integer totalDisagree;
    public Integer totalConditional;

    public Poll(String id, String title, String regDate, String validDate, Integer totalAns, Integer totalAgree, Integer totalDisagree, Integer totalCond) {
        this.id = id;
        this.title = title;
        this.regDate = regDate;
        this.validDate = validDate;
        // totalPerson takes totalAns and totalConditional takes totalCond.
        this.totalPerson = totalAns;
        this.totalAgree = totalAgree;
        this.totalDisagree = totalDisagree;
        this.totalConditional = totalCond;
    }
}
