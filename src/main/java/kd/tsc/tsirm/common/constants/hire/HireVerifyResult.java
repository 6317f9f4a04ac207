/*
 * Result of a hire-approval check on application files: the ids that passed, the ids that failed
 * and, per failed id, the reasons. All three collections start empty and may be added to directly.
 */
package kd.tsc.tsirm.common.constants.hire;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HireVerifyResult {

    /**
     * 校验通过的人员档案ID
     */
    private Set<Long> successAppFileId = new HashSet<>(16);

    /**
     * 校验失败的人员档案ID
     */
    private Set<Long> failAppFileId = new HashSet<>(16);

    /**
     * 校验失败的原因
     */
    private Map<Long, List<String>> failReason = new HashMap<>(16);

    public Set<Long> getSuccessAppFileId() {
        return successAppFileId;
    }

    public void setSuccessAppFileId(Set<Long> successAppFileId) {
        this.successAppFileId = successAppFileId;
    }

    public Set<Long> getFailAppFileId() {
        return failAppFileId;
    }

    public void setFailAppFileId(Set<Long> failAppFileId) {
        this.failAppFileId = failAppFileId;
    }

    public Map<Long, List<String>> getFailReason() {
        return failReason;
    }

    public void setFailReason(Map<Long, List<String>> failReason) {
        this.failReason = failReason;
    }
}
