package app.model;

/**
 * Plain holder with public mutable fields; the constructor stores the values as given.
 */
public class PollAnswer {
    public String mobileNo;
    public String sender;
    public String answer;
    public String content;
    public String regDate;

    public PollAnswer(String mobileNo, String regName, String answer, String description, String regDate) {
        this.mobileNo = mobileNo;
        this.sender = regName;
        this.answer = answer;
        this.content = description;
        this.regDate = regDate;
    }
}
