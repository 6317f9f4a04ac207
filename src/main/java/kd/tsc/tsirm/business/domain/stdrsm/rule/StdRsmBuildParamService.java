/*
 * Declares no fields or methods and carries no behavior.
 */
package kd.tsc.tsirm.business.domain.stdrsm.rule;

public class StdRsmBuildParamService {

}
