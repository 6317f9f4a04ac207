/*
 * Server side of the "eliminate" operation on application files: the files keep the chosen reason
 * (eliminationreason, its id as text) and description (the multi-language text as JSON), and are
 * marked eliminated with their traces through AppFileStatusHelper.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.tsc.tsirm.business.domain.appfile.service.AppFileStatusHelper;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * @Description: 淘汰操作插件
 */
public class AppFileEliminateOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 淘汰原因及说明
        long reasonId = NumberUtils.toLong(getOption().getVariableValue("eliminationreason", null));
        LocaleString description = SerializationUtils.fromJsonString(getOption().getVariableValue("description", null),
                LocaleString.class);
        for (DynamicObject appFile : e.getDataEntities()) {
            appFile.set("eliminationreason", reasonId);
            appFile.set("description", description);
        }
        AppFileStatusHelper.eliminateAppFile(e.getDataEntities());
    }
}
