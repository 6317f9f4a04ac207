/*
 * Eager singleton that holds the page constant tsirm_position. The private constructor leaves
 * getInstance as the only way to get it.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

/**
 *
 * 提前通知人才库消息
 */
public class SendMsgServiceHelper {

    public static final String PAGE_TSPR_POSITION = "tsirm_position";
    private SendMsgServiceHelper() {

    }
    /**
     * Created once when the class is loaded.
     */
    private static SendMsgServiceHelper sendMsgServiceHelper = new SendMsgServiceHelper();

    public static SendMsgServiceHelper getInstance(){
        return sendMsgServiceHelper;
    }
}
