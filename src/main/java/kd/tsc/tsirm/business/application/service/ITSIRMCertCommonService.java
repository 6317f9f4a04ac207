/*
 * Declares checks on whether a person's certificate is barred from entry, together with helpers
 * that build HTML error text for one or many people. Other members map person ids to person-info
 * ids, records or certificate-keyed text.
 */
package kd.tsc.tsirm.business.application.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tsc.tsirm.business.application.service.impl.TSIRMCertCommonServiceImpl;

public interface ITSIRMCertCommonService {

    /**
     * Returns the shared TSIRMCertCommonServiceImpl instance held by InstanceGenUtil.
     */
    static ITSIRMCertCommonService getInstance(){
        return (ITSIRMCertCommonService) InstanceGenUtil.getSingletonInstance(TSIRMCertCommonServiceImpl.class);
    }

    /**
     * 通过人员ID验证证件是否禁录
     *
     * @param name
     * @param certNo
     * @param certList
     * @return
     */
    Map<String,Object> verifyCertByPid(String name, String certNo, List<Long> certList);

    /**
     * 获取证件禁录的错误信息模板
     *
     * @return
     */
    String getForbiddenHtmlMessage();

    /**
     * 获取单个证件的错误模板
     *
     * @param name
     * @param certNo
     * @return
     */
    String getSinglePersonErrorHtmlMessage(String name, String certNo);

    /**
     * 获取多个证件错误的提示模板
     *
     * @param name
     * @return
     */
    String getMulPersonErrorHtmlMessage(String name);

    /**
     * 根据人员ID转换回人员信息的ID
     *
     * @param persons
     * @return
     */
    Map<Long,Long> convertPidByIds(List<Long> persons);

    /**
     * 获取人员信息错误的返回提示信息MAP
     * key: 身份证号码
     * value: 人员信息
     *
     * @param persons
     * @return
     */
    Map<String,String> getPersonInfoMap(List<Long> persons);

    /**
     * 根据人员表id获取人员信息表id
     *
     * @param persons
     * @return
     */
    Map<Long,DynamicObject> getPersonByPids(List<Long> persons);

    /**
     * 获取校验异常的文本信息
     *
     * @return
     */
    String getExceptionMsg(String certCodeErrorMsg);
}
