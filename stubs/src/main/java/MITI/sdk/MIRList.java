// Stand-in for the host's SDK: the list that model getters return.
package MITI.sdk;

import java.util.ArrayList;
import java.util.Collection;

public class MIRList<T> extends ArrayList<T> {
    public MIRList() {
    }

    public MIRList(Collection<? extends T> items) {
        super(items);
    }

    /** The first item, or null when the list is empty. */
    public T first() {
        return isEmpty() ? null : get(0);
    }
}
