/*
 * Wraps a remote call to the platform's ai/gai prompt service and reduces its raw map reply to one
 * generated string. getSyncGPTResult goes through syncCall, which fills in a default input and
 * times the call, then checks the reply in a fixed order: empty reply, then the special error
 * code, then the status flag, then the data payload. Every rejected reply becomes an empty string,
 * except the special code, which is returned as it is. One eager instance is shared by all
 * callers.
 */
package kd.tsc.tsirm.business.application.external;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 扩展GPT Service
 */
public class ExtGptService {

   private static final Log LOG = LogFactory.getLog(ExtGptService.class);
   /**
    * Built when the class loads; the private constructor means getInstance always hands back this
    * same object.
    */
   private static final ExtGptService EXT_GPT_SERVICE = new ExtGptService();

   private static final String GPT_DATA_KEY = "data";

   private static final String GPT_RESULT_KEY = "llmValue";

   private static final String ERROR_CODE = "errCode";

   /**
    * Returned unchanged to callers in place of generated text, so they can tell this reply apart
    * from an ordinary failure.
    */
   public static final String TIPS_DELETE_CODE ="ai.gai.10009";


   private static final Long GPT_GROUP_ID = 606L;


   private ExtGptService() {
   }

   public static ExtGptService getInstance() {
      return EXT_GPT_SERVICE;
   }


   /**
    * A blank input is replaced by a localized default word. The raw reply map is returned as it is
    * and may be null or empty. The log records the elapsed milliseconds.
    */
   public Map<String, Object> syncCall(long gptId, String input, Map<String, String> param) {
      if (HRStringUtils.isBlank(input)) {
         input = ResManager.loadKDString("生成", "ExtGptService_0", "tsc-tsrbd-business");
      }
      long start = System.currentTimeMillis();
      Map<String, Object> map = (Map<String, Object>) HRMServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall", new Object[]{gptId, input, param});
      LOG.info("ExtGptService invoke GPT cost  " + (System.currentTimeMillis() - start));
      return map;
   }

   /**
    * 同步获取GPT结果
    *
    * @param gptId    指定GPT开发的ID
    * @param input    GPT生成入参
    * @param gptParam GPT生成变量
    * @return 结果
    */
   public String getSyncGPTResult(long gptId, String input, Map<String, String> gptParam) {
      LOG.info(String.format("ExtGptService getSyncGPTResult gpt  %d  input %s ,param %s,", gptId, input, gptParam));

      Map<String, Object> map = this.syncCall(gptId, input, gptParam);

      if (null == map || map.isEmpty()) {
         LOG.error(String.format("GPT result is empty by gpt ID %s and input %s", gptId, input));
         return "";
      }
      LOG.info(String.format("ExtGptService getSyncGPTResult gpt result %s", map));

      Object errorCodeObj = map.get(ERROR_CODE);
      // Checked before status, so this code wins even when the reply's status is false.
      if (TIPS_DELETE_CODE.equals(errorCodeObj)) {
         return TIPS_DELETE_CODE;
      }

      Object statusObject = map.get("status");
      // A missing or false status gives an empty string; a status that is not a Boolean would
      // throw ClassCastException here.
      if (null == statusObject || !(Boolean) statusObject) {
         LOG.error(String.format("GPT result status is  empty by gpt ID %s and input %s and result is %s", gptId, input, map));
         return "";
      }
      Object dataObject = map.get(GPT_DATA_KEY);
      if (null == dataObject) {
         LOG.error(String.format("GPT result data is error by gpt ID %s and input %s and result is %s", gptId, input, map));
         return "";
      }
      // Turning data into JSON text and parsing it back makes any map or bean shape readable as a
      // JSONObject. The result is its llmValue string, or null if that key is absent.
      JSONObject dataJson = JSONObject.parseObject(JSONObject.toJSONString(dataObject));
      return dataJson.getString(GPT_RESULT_KEY);
   }


}
