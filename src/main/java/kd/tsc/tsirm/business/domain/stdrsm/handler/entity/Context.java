/*
 * Read-only view of a check's result: the main resume, plus the sets of exact-duplicate and
 * similar ids.
 */
package kd.tsc.tsirm.business.domain.stdrsm.handler.entity;

import java.io.Serializable;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public interface Context extends Serializable {

   DynamicObject getResumeMainDy();

   Set<Long> getDuplicateRsm();

   Set<Long> getSimilarIds();

}
