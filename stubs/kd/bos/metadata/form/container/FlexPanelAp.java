// Stand-in for the host platform: the layout description of a flex panel and the panels inside it.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlexPanelAp {

    private String key;

    private String direction;

    private String alignItems;

    private String justifyContent;

    private Boolean wrap;

    private Integer grow;

    private Integer shrink;

    private String marginBottom;

    private final List<FlexPanelAp> items = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setAlignItems(String alignItems) {
        this.alignItems = alignItems;
    }

    public void setJustifyContent(String justifyContent) {
        this.justifyContent = justifyContent;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public void setShrink(int shrink) {
        this.shrink = shrink;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public List<FlexPanelAp> getItems() {
        return items;
    }

    /** The control metadata sent to the page: the settings that were made, and the items' metadata. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>();
        control.put("key", key);
        putIfSet(control, "direction", direction);
        putIfSet(control, "alignItems", alignItems);
        putIfSet(control, "justifyContent", justifyContent);
        putIfSet(control, "wrap", wrap);
        putIfSet(control, "grow", grow);
        putIfSet(control, "shrink", shrink);
        putIfSet(control, "marginBottom", marginBottom);
        List<Map<String, Object>> itemControls = new ArrayList<>();
        for (FlexPanelAp item : items) {
            itemControls.add(item.createControl());
        }
        control.put("items", itemControls);
        return control;
    }

    private static void putIfSet(Map<String, Object> control, String name, Object value) {
        if (value != null) {
            control.put(name, value);
        }
    }
}
