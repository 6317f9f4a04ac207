/*
 * Declares a single lookup that returns the recruitment-channel record linked to an
 * application-file id.
 */
package kd.tsc.tsirm.business.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.IRecruchnlnmApplicationServiceImpl;

public interface IRecruchnlnmApplicationService {
    /**
     * Unlike the sibling accessors, this one returns the implementation class
     * IRecruchnlnmApplicationServiceImpl rather than the interface type.
     */
    static IRecruchnlnmApplicationServiceImpl getInstance() {
        return (IRecruchnlnmApplicationServiceImpl) InstanceGenUtil.getSingletonInstance(IRecruchnlnmApplicationServiceImpl.class);
    }

    DynamicObject getRecruchnlnmByappfileId(long appfileId);

}
