package kd.tsc.tsirm.business.domain.intv.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 安排面试领域接口
 */
public interface IArgIntvDomainService {

    /**
     * 更新面试安排
     * 
     * @param arrayIntv 需要跟新的面试安排数据
     */
    void update(DynamicObject[] arrayIntv);

    /**
     * 撤销面试安排
     * 
     * @param argIntvs 面试安排数据
     * @return 是否成功
     */
    Boolean cancelIntv(List<DynamicObject> argIntvs, Boolean isSendMsg);

    /**
     * 面试取消
     * @param argIntvs
     * @return
     */
    Boolean cancelIntvWithoutMsg(List<DynamicObject> argIntvs, Boolean isSendMsg);

    /**
     * 查询岗位类别
     * 
     * @param posStdId 申请档内的岗位标准岗位信息
     * @return
     */
    DynamicObject selectPosCat(Long posStdId);

    /**
     * 查询岗位类别
     * 
     * @param argIntvId 面试安排id
     * @return
     */
    DynamicObject selectPosCatByArgIntvId(Long argIntvId);

    /**
     * 更新面试结果
     * @param argIntvs
     */
    void updateTotalResult(List<DynamicObject> argIntvs);

    /**
     * 更新面试最新催办时间
     * @param urgeTimeField
     * @param argIntvs
     * @param urgeTime
     */
    void updateUrgeTime(String urgeTimeField, List<DynamicObject> argIntvs, Date urgeTime);

    /**
     * 面试发送线下表
     * @param intvTasks
     * @param status
     */
    void sendTaskToIntvers(DynamicObject[] intvTasks, String status);

    /**
     * 生成人员流转数据
     * @param argIntv 面试安排单数据包
     * @param isFreeFlow 是否自由流转
     * @param flowMap 人员流转数据
     */
    void generateFlowOfIntv(DynamicObject argIntv, boolean isFreeFlow, Map<String, List<Map<String, String>>> flowMap);

    /**
     * 获取登陆面试安排下的所有面试轮次
     * @param argIntvId
     */
    DynamicObject[] getIntvIntvels(Long argIntvId);

    /**
     * 更新面试安排人员数量
     * @param countMap
     * @param arrayIntv
     */
    void updateArgIntvData(Map<Object, Integer> countMap, DynamicObject arrayIntv);
}
