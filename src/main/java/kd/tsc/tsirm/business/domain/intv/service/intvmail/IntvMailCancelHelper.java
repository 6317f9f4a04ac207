/*
 * Holds only a lazily created singleton: the private constructor blocks outside instantiation, and
 * getInstance returns the one instance built when the nested holder class first loads.
 */
package kd.tsc.tsirm.business.domain.intv.service.intvmail;

/**
 * 邮件相关
 */
public class IntvMailCancelHelper {

    private IntvMailCancelHelper() {
    }

    /**
     * 获取单例实例
     * @return IntvMailCancelHelper
     */
    public static IntvMailCancelHelper getInstance() {
        return IntvMailCancelHelperHolder.INSTANCE;
    }

    private static class IntvMailCancelHelperHolder {
        private static final IntvMailCancelHelper INSTANCE = new IntvMailCancelHelper();
    }
}
