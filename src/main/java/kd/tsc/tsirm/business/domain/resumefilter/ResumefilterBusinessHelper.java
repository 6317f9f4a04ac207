/*
 * Business helpers of the resume filter pages. getAppFileIds reads the selected application file
 * ids the same way SelectedAppFileService does: the JSON list in the page cache under
 * "appFileIds", else the custom parameter of that name.
 */
package kd.tsc.tsirm.business.domain.resumefilter;

import java.util.List;

import kd.bos.form.IFormView;
import kd.tsc.tsirm.business.domain.resumefilter.service.SelectedAppFileService;

public class ResumefilterBusinessHelper {

    private ResumefilterBusinessHelper() {
    }

    /**
     * 获取页面中被选择的流程档案id
     *
     * @param view 当前页面
     * @return 流程档案id列表，未选择时为空列表
     */
    public static List<Long> getAppFileIds(IFormView view) {
        return SelectedAppFileService.getInstance().getSelectedAppFileIds(view);
    }
}
