// Stand-in for the host platform: the licence server; no licence is available here, so it always refuses.
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

/** Every count check and every seat request is answered with infoType FORBIDDEN; nothing is occupied. */
public class HRCertCommonHelper {

    private HRCertCommonHelper() {
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId) {
        return refusal();
    }

    public static Map<String, String> verifyCertCount(String bizAppId, String bizObjId, int count) {
        return refusal();
    }

    public static Map<String, String> verifyCertCount(String groupId) {
        return refusal();
    }

    public static Map<String, String> updateUsedCertCount(String bizAppId, String bizObjId, int count) {
        return refusal();
    }

    /** The licence group of a business object: "app/object". */
    public static String getGroupIdByBizObjID(String bizAppId, String bizObjId) {
        return bizAppId + "/" + bizObjId;
    }

    private static Map<String, String> refusal() {
        Map<String, String> answer = new HashMap<>();
        answer.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        return answer;
    }
}
