/*
 * Constants shared by the position services, which implement this interface to use them
 * unqualified.
 */
package kd.tsc.tsirm.common.constants;

import java.util.Collections;
import java.util.List;

import com.google.common.collect.Lists;

public interface PositionConstants {

    /**
     * 编制申请单同步到职位时不复制的字段：单据自身的主键、单据编号、关联职位及创建修改信息
     */
    List<String> ignoreNameList = Collections.unmodifiableList(Lists.newArrayList("id", "billno",
            "positionbaseid", "createtime", "modifier", "modifytime"));
}
