// Stand-in for the host platform (sibling app): the marker of an application service.
package kd.tsc.tsrbd.business.application.base;

public interface ITSCBaseApplicationService {
}
