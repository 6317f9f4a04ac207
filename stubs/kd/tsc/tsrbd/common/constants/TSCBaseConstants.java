// Stand-in for the host platform: shared constants of the sibling app.
package kd.tsc.tsrbd.common.constants;

public interface TSCBaseConstants {

    /** How long a success notification stays on screen, in milliseconds. */
    int SUCCESS_NOTIFICATION_DEFAULT_TIME = 2000;
}
