package app.model;

import java.util.Objects;

/**
 * Holds a string value with a display label; toString returns only the label, so the label is what
 * appears wherever the option is turned into text.
 */
public class Option {
    public String value;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Option){
            Option opt = ((Option)obj);
            // Equal when labels and values match; a null value on both sides matches, but the
            // other option's label must be non-null.
            if(opt.label.equals(this.label) && Objects.equals(opt.value, this.value))
                return true;
        }
        return false;
    }

    public Option(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
