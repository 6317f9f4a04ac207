// Stand-in for the host platform: an operation as started from a page (key, display name, option).
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

public class FormOperate {

    private final String operateKey;

    private final LocaleString operateName;

    private OperateOption option = OperateOption.create();

    public FormOperate(String operateKey, LocaleString operateName) {
        this.operateKey = operateKey;
        this.operateName = operateName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }
}
