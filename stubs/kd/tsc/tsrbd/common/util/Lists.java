// Stand-in for the host platform: list factory of the sibling app.
package kd.tsc.tsrbd.common.util;

import java.util.ArrayList;
import java.util.Collections;

public class Lists {

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... elements) {
        ArrayList<T> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
