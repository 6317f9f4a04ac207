/*
 * Constants shared by the interview mails. VARIABLE_INFO_NAME maps a mail-template variable name
 * (for example "compName") to its localized, brace-wrapped label (for example "{公司名称}");
 * IntvMailHelper.getInstance writes the labels into it on every call.
 */
package kd.tsc.tsirm.common.constants.intv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 面试邮件常量
 */
public class IntvMailConstants {
    /**
     * 邮件模板变量名 -> 变量显示名
     */
    public static final Map<String, String> VARIABLE_INFO_NAME = new ConcurrentHashMap<>(32);

    private IntvMailConstants() {
    }
}
