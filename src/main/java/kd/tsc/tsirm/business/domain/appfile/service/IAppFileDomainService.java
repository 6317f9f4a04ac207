/*
 * Declares the domain service for the tsirm_appfile entity and adds nothing beyond the base
 * contract; getInstance hands out the shared AppFileDomainServiceImpl instance.
 */
package kd.tsc.tsirm.business.domain.appfile.service;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.appfile.service.impl.AppFileDomainServiceImpl;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

/**
 * 参评人信息表 抽象业务类
 */
public interface IAppFileDomainService extends ITSCBaseDomainService {

    static IAppFileDomainService getInstance() {
        return (IAppFileDomainService) InstanceGenUtil.getSingletonInstance(AppFileDomainServiceImpl.class);
    }
}
