// Stand-in for the host platform: one inspection dimension of an evaluation form (serialized to JSON).
package kd.tsc.tsrbd.common.entity.evalform;

import java.io.Serializable;
import java.util.List;

public class InspectDimensGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String description;
    private Integer index;
    private List<SubjectGroup> content;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContent(List<SubjectGroup> content) {
        this.content = content;
    }
}
