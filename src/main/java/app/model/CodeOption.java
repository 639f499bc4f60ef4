/*
 * Holds a string value with a display label; toString returns only the label, so the label is what
 * appears wherever the option is turned into text.
 */
package app.model;

import java.util.Objects;

public class CodeOption {
    public String value;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof CodeOption){
            CodeOption opt = ((CodeOption)obj);
            // Labels are compared by calling equals on the other option's label, so that label
            // must be non-null; two null values still count as equal.
            if(opt.label.equals(this.label) && Objects.equals(opt.value, this.value))
                return true;
        }
        return false;
    }

    public CodeOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
