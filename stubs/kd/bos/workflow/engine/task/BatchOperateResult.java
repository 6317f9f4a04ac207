// Stand-in for the host platform: the outcomes of completing a batch of to-dos.
package kd.bos.workflow.engine.task;

import java.util.ArrayList;
import java.util.List;

public class BatchOperateResult {

    private final List<OperateResult> operateResults = new ArrayList<>();

    public List<OperateResult> getOperateResults() {
        return operateResults;
    }

    public int getSucessCount() {
        return (int) operateResults.stream().filter(r -> "success".equals(r.getOperateStatus())).count();
    }

    public int getFailedCount() {
        return operateResults.size() - getSucessCount();
    }
}
