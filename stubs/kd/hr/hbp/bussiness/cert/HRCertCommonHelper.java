// Stand-in for the host platform: the licence server; no licence is available here, so it always refuses.
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

/**
 * Every count check and every seat request is answered with infoType FORBIDDEN; nothing is occupied.
 * Each request is kept as a row of "hbp_certrequest" (method, groupid, count, infotype), so a later
 * reader can see that the server was asked.
 */
public class HRCertCommonHelper {

    public static final String REQUEST_ENTITY = "hbp_certrequest";

    private HRCertCommonHelper() {
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId) {
        return refusal("verifyCertCount", getGroupIdByBizObjID(bizAppId, bizObjId), 0);
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId, int count) {
        return refusal("verifyCertCount", getGroupIdByBizObjID(bizAppId, bizObjId), count);
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return refusal("verifyCertCount", groupId, 0);
    }

    public static Map<String, String> updateUsedCertCount(String bizAppId, String bizObjId, int count) {
        return refusal("updateUsedCertCount", getGroupIdByBizObjID(bizAppId, bizObjId), count);
    }

    /** The licence group of a business object: "app/object". */
    public static String getGroupIdByBizObjID(String bizAppId, String bizObjId) {
        return bizAppId + "/" + bizObjId;
    }

    private static Map<String, String> refusal(String method, String groupId, int count) {
        Map<String, String> answer = new HashMap<>();
        answer.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        DynamicObject request = new DynamicObject(REQUEST_ENTITY);
        request.set("method", method);
        request.set("groupid", groupId);
        request.set("count", count);
        request.set("infotype", answer.get("infoType"));
        MemoryStore.insertOrUpdate(request);
        return answer;
    }
}
