package kd.tsc.tsirm.business.domain.intv.service.calendar;

/**
 * description: 通知云之家操作帮助类
 */
public class NotifyYzjOperateHelper {
}
