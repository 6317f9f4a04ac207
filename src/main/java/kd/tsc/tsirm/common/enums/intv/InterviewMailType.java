/*
 * Kind of interview notice an InterviewNoticeModel is built for.
 */
package kd.tsc.tsirm.common.enums.intv;

/**
 * 面试邮件类型
 */
public enum InterviewMailType {
    /**
     * 新增面试安排
     */
    ADD
}
