// Stand-in for the host platform: an entry shown as cards, whose child controls can be hidden per row.
package kd.bos.form.cardentry;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.EntryGrid;

public class CardEntry extends EntryGrid {

    private final Map<String, Boolean> childVisible = new HashMap<>();

    public CardEntry(String key) {
        super(key);
    }

    public void setChildVisible(boolean visible, int rowIndex, String... keys) {
        for (String key : keys) {
            childVisible.put(rowIndex + "." + key, visible);
        }
    }

    /** Null when the visibility of that child in that row was never set. */
    public Boolean isChildVisible(int rowIndex, String key) {
        return childVisible.get(rowIndex + "." + key);
    }
}
