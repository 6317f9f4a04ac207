/*
 * Supplies localized message texts for exam pages, each loaded through ResManager by its resource
 * id in the tsc-tsirm-business project.
 */
package kd.tsc.tsirm.business.domain.operation;

import kd.bos.dataentity.resource.ResManager;

public class ExamKDStringService {

    public static String getPleaseInputMsg(){
        return ResManager.loadKDString("请输入", "ExamKDStringService_0", "tsc-tsirm-business");
    }

    public static String getEditSuccessMsg(){
        return ResManager.loadKDString("修改成功", "ExamKDStringService_1", "tsc-tsirm-business");
    }

    public static String getSaveSuccessMsg(){
        return ResManager.loadKDString("保存成功", "ExamKDStringService_2", "tsc-tsirm-business");
    }

}
