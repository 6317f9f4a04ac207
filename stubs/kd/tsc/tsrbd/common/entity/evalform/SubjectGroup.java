// Stand-in for the host platform: one question of an evaluation form dimension (serialized to JSON).
package kd.tsc.tsrbd.common.entity.evalform;

import java.io.Serializable;
import java.util.List;

public class SubjectGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qId;
    private String qTitle;
    private String qDesc;
    private boolean isReqComment;
    private boolean isRequired;
    private String type;
    private boolean isHaveComment;
    private Integer index;
    private List<OptionGroup> items;

    public void setqId(String qId) {
        this.qId = qId;
    }

    public void setqTitle(String qTitle) {
        this.qTitle = qTitle;
    }

    public void setqDesc(String qDesc) {
        this.qDesc = qDesc;
    }

    public void setIsReqComment(boolean isReqComment) {
        this.isReqComment = isReqComment;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsHaveComment(boolean isHaveComment) {
        this.isHaveComment = isHaveComment;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List<OptionGroup> items) {
        this.items = items;
    }
}
