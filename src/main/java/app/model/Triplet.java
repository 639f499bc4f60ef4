package app.model;

public class Triplet {

    public String first;
    public String second;
    public String third;

    /**
     * first, second and third take value, text and lastRead, in that order.
     */
    public Triplet(String value, String text, String lastRead, String firstRecord) {
        this.first = value;
        this.second = text;
        this.third = lastRead;
    }
}
