/*
 * Declares the steps of a duplicate-check handler: init takes entity collections and a config map,
 * then the precise check, fuzzy query and logging all work on a shared Context.
 */
package kd.tsc.tsirm.business.domain.stdrsm.handler.duplicate;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tsc.tsirm.business.domain.stdrsm.handler.entity.Context;

public interface Handler {

    void init(Map<String, DynamicObjectCollection> param, Map<String, List<String>> configMap);

    void doPreciseCheck(Context context);

    void logger(Context context, Boolean precise);

    void doFuzzyQuery(Context context);

}
