package app.model;

public class Triplet {

    public String title;
    public String icon;
    public String target;

    /**
     * One menu item: its title, the name of its icon drawable and what a tap opens. The row number
     * is not kept.
     */
    public Triplet(String title, String icon, String target, String rowNo) {
        this.title = title;
        this.icon = icon;
        this.target = target;
    }
}
