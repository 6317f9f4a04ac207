/*
 * Non-instantiable class with only a private constructor and no other members.
 */
package kd.tsc.tsirm.business.domain.rsm.service;

/**
* 排序辅助类
*
*/
public class ResumeExpSortHelper {

	private ResumeExpSortHelper() {
	}

}
