/*
 * Works out which of the app's five named processes the calling code runs in, and looks up the
 * pids of the main and core processes. The lazily built singleton runs detection once by matching
 * this process's pid against the system's running-process list, then caches the numeric code. The
 * is...Process checks and getCurrentProcessName read that cached code. Every lookup takes the
 * application context from Env, so Env.init must run before the first getInstance call.
 */
package cn.gardero.im.common.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;

import java.util.List;

public class ProcessManager {

    /**
     * Cached process code from checkProcess. It stays -1 (UNKNOW_PROCESS) until detection finds a
     * match, and it is written only while getInstance holds the class lock.
     */
    private int mCurProcess = -1;

    /**
     * Empty until getCurrentProcessName resolves a name. It stays empty for an unknown code, so
     * that method checks again on every call.
     */
    private String mCurProcessName = "";

    public static final String TAG = "ProcessManager";

    /**
     * Codes 1 to 5 pair with the five process names below; checkProcess returns one of them or -1.
     */
    private static final int UNKNOW_PROCESS = -1;

    private static final int MAIN_PROCESS = 1;

    private static final int CORE_PROCESS = 2;

    private static final int PUSH_PROCESS = 3;

    private static final int AFU_PRELOAD_PROCESS = 4;

    private static final int VERIFY_PROCESS = 5;

    private static final String MAIN_PROCESS_NAME = "com.cloudgragongame.app";

    private static final String CORE_PROCESS_NAME = "com.cloudgragongame.app:core";

    private static final String PUSH_PROCESS_NAME = "com.cloudgragongame.app:channel";

    private static final String AFU_PRELOAD_PROCESS_NAME = "com.cloudgragongame.app:afu_preload";

    private static final String VERIFY_PROCESS_NAME = "com.cloudgragongame.app:verify";

    private ProcessManager() {
    }

    /**
     * volatile so that the unlocked read in getInstance sees a fully built manager, including its
     * detected mCurProcess.
     */
    private static volatile ProcessManager sProcessManager = null;

    public static ProcessManager getInstance() {
        if (sProcessManager == null) {
            synchronized (ProcessManager.class) {
                if (sProcessManager == null) {
                    // The instance is stored only after detection runs, so a detection that
                    // throws is retried on the next call. An unknown result is kept.
                    ProcessManager manager = new ProcessManager();
                    manager.getCurrentProcess();
                    sProcessManager = manager;
                }
            }
        }
        return sProcessManager;
    }

    /**
     * Maps the cached code to its name and keeps it, or returns the empty string for an unknown
     * code. It never reruns detection.
     */
    public String getCurrentProcessName() {
        if (TextUtils.isEmpty(mCurProcessName)) {
            if(isMainProcess()){
                mCurProcessName = MAIN_PROCESS_NAME;
            }else if(isCoreProcess()){
                mCurProcessName = CORE_PROCESS_NAME;
            }else if(isPushProcess()){
                mCurProcessName = PUSH_PROCESS_NAME;
            }else if(isAfuPreloadProcess()){
                mCurProcessName = AFU_PRELOAD_PROCESS_NAME;
            }else if(isVerifyProcess()){
                mCurProcessName = VERIFY_PROCESS_NAME;
            }
        }
        return mCurProcessName;
    }

    // 判断app是否在前台运行
    public static boolean isForegroundRunning() {
        boolean isAppRunning = false;
        try {
            Context context = Env.getInstance().getApplication();
            String MY_PKG_NAME = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                if (runningTasks.get(0).baseActivity.getPackageName()
                        .equals(MY_PKG_NAME)) {
                    isAppRunning = true;
                }
            }
        } catch (Exception e) {
            IMLog.w(IMLog.TAG, e);
        } catch (OutOfMemoryError e) {
            IMLog.w(IMLog.TAG, e);
        }
        return isAppRunning;

    }

    /**
     * In the main process this returns its own pid. Elsewhere it returns the pid of the first
     * running entry with the main name, or -1 when the list is null or has no such entry.
     */
    public int getMainProcessPid() {
        if (isMainProcess()) {
            return android.os.Process.myPid();
        }
        ActivityManager manager = (ActivityManager) Env.getInstance().getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process_infos = manager.getRunningAppProcesses();
        if (process_infos == null) {
            IMLog.e(IMLog.TAG, "process_infos_null```");
        } else {
            for (ActivityManager.RunningAppProcessInfo info : process_infos) {
                if (info.processName.equals(MAIN_PROCESS_NAME)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }
    /**
     * Same search as getMainProcessPid but for the core name, with no own-process shortcut;
     * returns -1 when the core process is absent.
     */
    public int getBackProcessPid() {
        ActivityManager manager = (ActivityManager) Env.getInstance().getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process_infos = manager.getRunningAppProcesses();
        if (process_infos == null) {
            IMLog.e(IMLog.TAG, "process_infos_null```");
        } else {
            for (ActivityManager.RunningAppProcessInfo info : process_infos) {
                if (info.processName.equals(CORE_PROCESS_NAME)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }

    /**
     * Runs checkProcess only while the code is unknown. getInstance calls this once, so an unknown
     * result is not detected again later.
     */
    private int getCurrentProcess() {
        if (mCurProcess == UNKNOW_PROCESS) {
            mCurProcess = checkProcess();
        }
        return mCurProcess;
    }

    public boolean isMainProcess() {
        return mCurProcess == MAIN_PROCESS;
    }

    public boolean isCoreProcess() {
        return mCurProcess == CORE_PROCESS;
    }


    public boolean isPushProcess(){
        return mCurProcess == PUSH_PROCESS;
    }

    public boolean isAfuPreloadProcess(){
        return mCurProcess == AFU_PRELOAD_PROCESS;
    }

    public boolean isVerifyProcess(){
        return mCurProcess == VERIFY_PROCESS;
    }

    /**
     * Both the name and the pid must match: an entry with a known name but another pid is skipped
     * and scanning goes on. Example: with myPid 1234 and a list holding main at pid 1000, then
     * core at pid 1234, the main entry is passed over and CORE_PROCESS (2) is returned. A null
     * list or no match gives -1.
     */
    public int checkProcess() {
        // Needs a context from Env.init; without one this call fails with a NullPointerException.
        ActivityManager manager = (ActivityManager) Env.getInstance().getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process_infos = manager.getRunningAppProcesses();
        if (process_infos == null) {
            IMLog.e(IMLog.TAG, "process_infos_null```");
        } else {
            for (ActivityManager.RunningAppProcessInfo info : process_infos) {
                if (info.processName.equals(MAIN_PROCESS_NAME)) {
                    if (info.pid == android.os.Process.myPid()) {
                        return MAIN_PROCESS;
                    }
                } else if (info.processName.equals(CORE_PROCESS_NAME)) {
                    if (info.pid == android.os.Process.myPid()) {
                        return CORE_PROCESS;
                    }
                }
                else if (info.processName.equals(PUSH_PROCESS_NAME)) {
                    if (info.pid == android.os.Process.myPid()) {
                        return PUSH_PROCESS;
                    }
                }
                else if (info.processName.equals(AFU_PRELOAD_PROCESS_NAME)) {
                    if (info.pid == android.os.Process.myPid()) {
                        return AFU_PRELOAD_PROCESS;
                    }
                }
                else if (info.processName.equals(VERIFY_PROCESS_NAME)) {
                    if (info.pid == android.os.Process.myPid()) {
                        return VERIFY_PROCESS;
                    }
                }
            }
        }
        return UNKNOW_PROCESS;
    }

}
