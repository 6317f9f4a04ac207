/*
 * Keys used by the application file list page.
 */
package kd.tsc.tsirm.common.constants;

public final class AppFileListConstants {

    /**
     * 页面缓存中当前操作名称的key
     */
    public static final String KEY_OPERATE_NAME = "operateName";

    private AppFileListConstants() {
    }
}
