/*
 * Empty utility class whose constructor throws, so it is never instantiated.
 */
package kd.tsc.tsirm.business.domain.rsm.common.helper;

/**
 * @description 工作经历公共的类
 */
public class RsmExpCommonHelper {
    private RsmExpCommonHelper() {
        throw new IllegalStateException("Utility class");
    }
}
