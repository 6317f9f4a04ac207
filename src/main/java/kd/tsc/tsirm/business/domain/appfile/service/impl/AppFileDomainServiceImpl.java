/*
 * Binds the base TSC domain service to the tsirm_appfile entity through @EntityNumber, so its
 * inherited methods work on appfile records; it adds no behavior of its own.
 */
package kd.tsc.tsirm.business.domain.appfile.service.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tsc.tsirm.business.domain.appfile.service.IAppFileDomainService;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;

/**
 * 参评人信息表 业务类
 */
@EntityNumber("tsirm_appfile")
public class AppFileDomainServiceImpl extends AbstractTSCBaseDomainService implements IAppFileDomainService {

    private static final Log LOG = LogFactory.getLog(AppFileDomainServiceImpl.class);
}
