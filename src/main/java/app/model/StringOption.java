package app.model;

import java.util.Objects;

/**
 * Holds a string value with a display label; toString returns only the label, so the label is what
 * appears wherever the option is turned into text.
 */
public class StringOption {
    public String value;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof StringOption){
            StringOption opt = ((StringOption)obj);
            // Both fields must match; values go through Objects.equals, so two null values count
            // as equal, while the other option's label must be non-null.
            if(opt.label.equals(this.label) && Objects.equals(opt.value, this.value))
                return true;
        }
        return false;
    }

    public StringOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
