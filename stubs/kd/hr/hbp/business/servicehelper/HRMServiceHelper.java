// Stand-in for the host platform: calls to other apps' services; here only the AI prompt service answers.
package kd.hr.hbp.business.servicehelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

/**
 * The AI prompt service ("ai", "gai", "GaiPromptService", "syncCall" with params
 * [promptId, input, variables]) answers with the reply the host registered for that prompt as a
 * store row "gai_promptreply" (promptid, reply): {status: true, data: {llmValue: reply}}; a row with
 * an error code (errcode) instead answers {status: false, errCode: errcode}. With no registered
 * reply, and for any other service, the answer is null.
 */
public class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
                                          Object[] params) {
        if (!"GaiPromptService".equals(serviceName) || !"syncCall".equals(methodName)
                || params == null || params.length == 0) {
            return null;
        }
        List<DynamicObject> replies = MemoryStore.query("gai_promptreply",
                new QFilter[]{new QFilter("promptid", "=", params[0])});
        if (replies.isEmpty()) {
            return null;
        }
        DynamicObject reply = replies.get(replies.size() - 1);
        Map<String, Object> answer = new HashMap<>();
        if (!reply.getString("errcode").isEmpty()) {
            answer.put("status", Boolean.FALSE);
            answer.put("errCode", reply.getString("errcode"));
            return answer;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("llmValue", reply.getString("reply"));
        answer.put("status", Boolean.TRUE);
        answer.put("data", data);
        return answer;
    }
}
