// Stand-in for the host platform: the shared constants interface (a marker here).
package kd.hr.hbp.common.constants;

public interface HRBaseConstants {
}
