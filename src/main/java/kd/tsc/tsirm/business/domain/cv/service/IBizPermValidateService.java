/*
 * Declares the permission checks run for a user or an employee: two business-permission checks by
 * user and a labor relation type class scope test by employee.
 */
package kd.tsc.tsirm.business.domain.cv.service;

public interface IBizPermValidateService {

    Boolean hasBizPermInLaborrelTypeConf(Long userId);

    Boolean hasBizPerm(Long userId);

    /**
     * 检查员工的劳动关系类型分类是否在配置范围内
     * 从应用参数中获取配置值
     * 如果配置为空，则默认使用1010
     * @param empId 员工ID
     * @return 是否在配置范围内
     */
    boolean isEmpInLaborRelTypeClsScope(Long empId);

}
