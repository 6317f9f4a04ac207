// Stand-in for the host platform: an app-wide cache.
package kd.hr.hbp.common.cache;

public interface IHRAppCache {
}
