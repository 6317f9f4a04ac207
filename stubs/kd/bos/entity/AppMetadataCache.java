// Stand-in for the host platform: app metadata; here an app is identified by its number.
package kd.bos.entity;

public class AppMetadataCache {

    private AppMetadataCache() {
    }

    /** The app of that number; the stand-in uses the number as the app id. */
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
