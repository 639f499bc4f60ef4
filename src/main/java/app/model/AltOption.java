/*
 * Holds a string value with a display label; toString returns only the label, so the label is what
 * appears wherever the option is turned into text.
 */
package app.model;

import java.util.Objects;

public class AltOption {
    public String value;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AltOption){
            AltOption opt = ((AltOption)obj);
            // The other option's label must be non-null, while values match even when both are
            // null.
            if(opt.label.equals(this.label) && Objects.equals(opt.value, this.value))
                return true;
        }
        return false;
    }

    public AltOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
