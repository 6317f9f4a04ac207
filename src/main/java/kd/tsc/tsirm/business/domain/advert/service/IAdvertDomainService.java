/*
 * Declares the domain service for recruitment adverts. getInstance returns the InstanceGenUtil
 * singleton of AdvertDomainServiceImpl cast to this interface, so callers never construct it
 * themselves.
 */
package kd.tsc.tsirm.business.domain.advert.service;

import java.util.List;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.domain.advert.service.impl.AdvertDomainServiceImpl;
import kd.tsc.tsrbd.business.domain.base.ITSCBaseDomainService;

public interface IAdvertDomainService extends ITSCBaseDomainService {

	static IAdvertDomainService getInstance() {
		return (IAdvertDomainService) InstanceGenUtil.getSingletonInstance(AdvertDomainServiceImpl.class);
    }

	/**
	 * 作废招聘广告
	 */
	void discardAdvert(List<Long> advertIdList);
}
