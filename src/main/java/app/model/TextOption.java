package app.model;

import java.util.Objects;

/**
 * Holds a string value with a display label; toString returns only the label, so the label is what
 * appears wherever the option is turned into text.
 */
public class TextOption {
    public String value;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof TextOption){
            TextOption opt = ((TextOption)obj);
            // The other option's label must be non-null; values may both be null and still count
            // as equal.
            if(opt.label.equals(this.label) && Objects.equals(opt.value, this.value))
                return true;
        }
        return false;
    }

    public TextOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
