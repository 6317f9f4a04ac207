/*
 * Declares a clone operation that takes a resume record and a standard-resume record and returns a
 * record.
 */
package kd.tsc.tsirm.business.domain.stdrsm.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 原型
 *
 */
public interface IPrototype extends ResumeDao{
    DynamicObject clone(DynamicObject rsmDy, DynamicObject stdRsmDy);
}
