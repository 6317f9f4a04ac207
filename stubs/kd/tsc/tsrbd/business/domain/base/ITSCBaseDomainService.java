// Stand-in for the host platform (sibling app): the marker of a domain service (its base class holds the methods).
package kd.tsc.tsrbd.business.domain.base;

public interface ITSCBaseDomainService {
}
