// Stand-in for the host platform: one option of an evaluation form question (serialized to JSON).
package kd.tsc.tsrbd.common.entity.evalform;

import java.io.Serializable;

public class OptionGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sId;
    private String name;
    private Integer index;

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
