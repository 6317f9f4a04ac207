/*
 * Discards recruitment adverts of entity "tsirm_advertall", which @EntityNumber binds to this
 * service. It loads the adverts by id, changes their status fields in memory and saves them all in
 * one batch call.
 */
package kd.tsc.tsirm.business.domain.advert.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tsc.tsirm.business.domain.advert.service.IAdvertDomainService;
import kd.tsc.tsirm.common.enums.advert.AdvertStatusEnum;
import kd.tsc.tsrbd.business.domain.base.service.AbstractTSCBaseDomainService;

@EntityNumber(value = "tsirm_advertall")
public class AdvertDomainServiceImpl extends AbstractTSCBaseDomainService implements IAdvertDomainService {

	@Override
	public void discardAdvert(List<Long> advertIdList) {
		DynamicObject[] advertDys = this.load("advertstatus,approvestatus", new QFilter[]{new QFilter("id", "in", advertIdList)});
		for (DynamicObject advertDy :
				advertDys) {
			// A RELEASED advert keeps its advertstatus, and every other advert is set to
			// TERMINATION_APPLIED.
			if (!AdvertStatusEnum.RELEASED.getCode().equals(advertDy.getString("advertstatus"))){
				advertDy.set("advertstatus", AdvertStatusEnum.TERMINATION_APPLIED.getCode());
			}
			// Set outside the if, so each loaded advert gets approvestatus "F" whether or not its
			// advertstatus changed.
			advertDy.set("approvestatus", "F");
		}
		this.save(advertDys);
	}
}
