/*
 * Declares an empty public class with no fields or methods.
 */
package kd.tsc.tsirm.business.domain.position.service;

public class PositionManageServiceHelper {
}
