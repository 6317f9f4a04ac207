/*
 * Collects the outcome of a batch of reminder checks for display: an overall flag, lists of failed
 * and succeeded names, messages and a title.
 */
package kd.tsc.tsirm.business.domain.intv.service.urge;

import java.util.ArrayList;
import java.util.List;

public class IntvUrgeResultEntity {
    //候选人超时待办结果
    private boolean utgeCheckRes=true;


    //待办失败名称
    public List<String> utgeCheckFailName = new ArrayList<>();

    //待办成功的名称
    public List<String> utgeCheckSuccessName = new ArrayList<>();

    //页面显示信息
    public List<String> showMessages=new ArrayList<>();

    //页面显示标题信息
    public String showTitileMessage;

    /**
     * The flag starts true, so it reads as passed unless a setter turns it false. The public lists
     * start empty rather than null.
     */
    public boolean isUtgeCheckRes() {
        return utgeCheckRes;
    }

    public void setUtgeCheckRes(boolean utgeCheckRes) {
        this.utgeCheckRes = utgeCheckRes;
    }

    public void setShowTitileMessage(String showTitileMessage) {
        this.showTitileMessage = showTitileMessage;
    }
}
