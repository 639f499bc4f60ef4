/*
 * Holds an Integer index with a display label; toString returns only the label, so the label is
 * what appears wherever the option is turned into text.
 */
package app.model;

import java.util.Objects;

public class IndexedOption {
    public Integer index;
    public String label;

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof IndexedOption){
            IndexedOption opt = ((IndexedOption)obj);
            // Objects.equals compares the boxed indexes by value, so two separate Integer objects
            // holding 200 match; the other option's label must be non-null.
            if(opt.label.equals(this.label) && Objects.equals(opt.index, this.index))
                return true;
        }
        return false;
    }

    public IndexedOption(Integer index, String label) {
        this.index = index;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
