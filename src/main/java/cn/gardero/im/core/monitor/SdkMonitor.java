package cn.gardero.im.core.monitor;

/** Tech log of the SDK's start: launch, and whether the plugins initialised. */
public final class SdkMonitor {
    private SdkMonitor() {
    }

    public static void sdkLaunch() {
        MonitorLog.item("im_sdk_launch").commit();
    }

    public static void sdkInitSuccess(long start) {
        MonitorLog.item("im_sdk_init_success").put("duration", MonitorLog.duration(start)).commit();
    }

    public static void sdkInitFail(long start) {
        MonitorLog.item("im_sdk_init_fail").put("duration", MonitorLog.duration(start)).uploadNow();
    }
}
