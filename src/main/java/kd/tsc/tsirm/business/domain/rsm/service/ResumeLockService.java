/*
 * Static-only service that takes a list of resume lock keys through lock; the class cannot be
 * instantiated.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

import java.util.List;

/**
 * resume解析锁服务类
 */
public class ResumeLockService {

    private ResumeLockService() {
    }

    /**
     * 锁住简历附件id列表(当前为空实现)
     *
     * @param lockKeyList resume锁队列key列表
     */
    public static void lock(List<String> lockKeyList) {
    }

}
