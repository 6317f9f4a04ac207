/*
 * Server side of the validateappfile operation on tsirm_appfile, which AppFileOpHelper.validateAppFiles
 * runs before a list operation: it adds the validator that lets through only files in process and
 * not flow-locked.
 */
package kd.tsc.tsirm.opplugin.appfile;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;

/**
 * 候选人校验操作插件
 */
public class AppFileValidateOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AppFileInProcessAndUnlockedValidator());
    }
}
